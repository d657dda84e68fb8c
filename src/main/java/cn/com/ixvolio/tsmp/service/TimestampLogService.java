/*
 * Records timestamp operation logs, serves paged and keyword-filtered log lists for a data table,
 * builds per-day counts of the three operation types for three caller roles, and exports logs to a
 * streaming spreadsheet. Statistics run from a public role method into statisticsTimestamp with a
 * role code, which picks the mapper query by that code. The logs are then bucketed by type into
 * day strings and counted over the inclusive day range from startToEnd. Export fetches pages of
 * 20000 rows through the mapper and hands each page to writeTimestampData with a running row
 * index. Apart from the logger, the only shared state is the injected mapper; the type constants
 * drive both the statistics switch and the export labels.
 */
package cn.com.ixvolio.tsmp.service;

import cn.com.ixvolio.jcee.common.base.util.DateTimeConverter;
import cn.com.ixvolio.tsmp.form.StatisticsForm;
import cn.com.ixvolio.tsmp.form.datatable.DataTableCriterias;
import cn.com.ixvolio.tsmp.mybatis.mapper.TimestampLogMapper;
import cn.com.ixvolio.tsmp.mybatis.model.TimestampLogModel;
import cn.com.ixvolio.tsmp.vo.TimestampLogVO;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class  TimestampLogService extends BaseService{
    /**
     * Type codes stored on each log row; statistics log any other value as an error, and export
     * labels it as another log kind.
     */
    final int APPLY_TIMESTAMP = 1;
    final int VERIFY_TIMESTAMP = 2;
    final int RETRIEVE_TIMESTAMP = 3;
	private Logger logger = org.apache.log4j.Logger.getLogger(TimestampLogService.class);
    
	@Autowired private TimestampLogMapper logMapper;
	
	/**
	 * The constructor takes no timestamp ID, so it is set separately before the insert; it may be
	 * null.
	 */
	public void log(int type, int result, String hash, Integer appID, Integer timestampID, String ip){		
	    TimestampLogModel lm = new TimestampLogModel(type, result, hash, appID, ip);
	    lm.setTimestampID(timestampID);
		logMapper.insertTimestampLog(lm);
	}
	
	/**
	 * Paging maps the table's length to limit and its start to offset, and the same map feeds both
	 * the count and the select queries.
	 */
	public List<TimestampLogVO> selectTimestampLogs(DataTableCriterias dtc, Integer appID){		
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("limit", dtc.getLength());
		paraMap.put("offset", dtc.getStart());
		paraMap.put("appID", appID);
		List<TimestampLogVO> timestampLogVOs = new ArrayList<>();
		
		// 查询条件
		if(dtc!=null){
			Map searchMap=dtc.getSearch();
			// 获取模糊搜索字段,并搜索
	        Object keyWordObj = searchMap.get(DataTableCriterias.SearchCriterias.value);
	        if(keyWordObj != null) {
	        	String keyWord = (String) keyWordObj;
	        	// A one-character keyword is ignored, so "a" lists everything while "ab" is turned
	        	// into a fuzzy query.
	        	if(keyWord.length()>1){
	        		paraMap.put("keyWord", toFuzzyQuery(keyWord));
	        	}
	        }
	        
	        // The total goes back into the criteria for the table's pager, and a zero total skips
	        // the second query.
	        int totalCount = logMapper.countTimestampLogs(paraMap);
	        dtc.setTotalCount(totalCount);
	        if(totalCount==0){
	        	return timestampLogVOs;
	        }
	        
	    	List<TimestampLogModel> tms = logMapper.selectTimestampLogs(paraMap);
	    	for(TimestampLogModel tm: tms){
	    		timestampLogVOs.add(tm.toTimestampLogVO());
	    	}
		}
		return timestampLogVOs;
	}
	
	/**
	 * The body matches selectTimestampLogs line for line, so both return the same rows and set the
	 * same total for equal arguments.
	 */
	public List<TimestampLogVO> selectTimestampList(DataTableCriterias dtc, Integer appID){		
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("limit", dtc.getLength());
		paraMap.put("offset", dtc.getStart());
		paraMap.put("appID", appID);
		List<TimestampLogVO> timestampLogVOs = new ArrayList<>();
		
		// 查询条件
		if(dtc!=null){
			Map searchMap=dtc.getSearch();
			// 获取模糊搜索字段,并搜索
	        Object keyWordObj = searchMap.get(DataTableCriterias.SearchCriterias.value);
	        if(keyWordObj != null) {
	        	String keyWord = (String) keyWordObj;
	        	if(keyWord.length()>1){
	        		paraMap.put("keyWord", toFuzzyQuery(keyWord));
	        	}
	        }
	        
	        int totalCount = logMapper.countTimestampLogs(paraMap);
	        dtc.setTotalCount(totalCount);
	        if(totalCount==0){
	        	return timestampLogVOs;
	        }
	        
	    	List<TimestampLogModel> tms = logMapper.selectTimestampLogs(paraMap);
	    	for(TimestampLogModel tm: tms){
	    		timestampLogVOs.add(tm.toTimestampLogVO());
	    	}
		}
		return timestampLogVOs;
	}
	
	// 应用管理员
	public Map statisticsTimestampForAppAdmin(StatisticsForm sf){
		// The role codes 4, 16 and 2 select the mapper query and the ID key inside
		// statisticsTimestamp.
		return statisticsTimestamp(sf, 4);
	}

	// 系统管理员
	public Map statisticsTimestampForSystemAdmin(StatisticsForm sf){
		return statisticsTimestamp(sf, 16);
	}	
	
	// 应用所有者
	public Map statisticsTimestampForAppOwner(StatisticsForm sf){
		return statisticsTimestamp(sf, 2);
	}
	
	private Map statisticsTimestamp(StatisticsForm sf, int adminRole){
		Map<String, Object> paraMap = new HashMap<>();
		// The start bound is midnight of the start day and the end bound is 23:59:59 of the end
		// day, so logs from the whole last day are counted.
		Timestamp startTime = formatTime(sf.getStart(), false);
		Timestamp endTime = formatTime(sf.getEnd(), true);
		paraMap.put("start", startTime);
		paraMap.put("end", endTime);
		paraMap.put("appID", sf.getID());
		
		List<TimestampLogModel> tlmList = null;
    	// Code 16 queries by app only; 4 adds the creator as adminID and 2 adds the creator as
    	// userID, each with its own mapper query.
    	if(adminRole == 16){
    		tlmList = logMapper.selectLogsForStatistics(paraMap);
    	}else if(adminRole == 4){
    		paraMap.put("adminID", sf.getCreateBy());
    		tlmList = logMapper.selectLogsForStatisticsForAppAdmin(paraMap);
    	}else if(adminRole == 2){
    		paraMap.put("userID", sf.getCreateBy());
    		tlmList = logMapper.selectLogsForStatisticsForAppOwner(paraMap);
    	} 
    	
    	List<String> tsCreateList = new ArrayList<>();
    	List<String> tsVerifyList = new ArrayList<>();
    	List<String> tsRetrieveList = new ArrayList<>();
		// 日志分类
    	for(TimestampLogModel tlm: tlmList){
    		// Each log time is cut to a yyyy-MM-dd string so it can be matched against the day
    		// keys built below.
    		switch(tlm.getType()){
    		case APPLY_TIMESTAMP:
    			tsCreateList.add(formatTime(tlm.getLogTime()));
    			break;
    		case VERIFY_TIMESTAMP:
    			tsVerifyList.add(formatTime(tlm.getLogTime()));
    			break;
    		case RETRIEVE_TIMESTAMP:
    			tsRetrieveList.add(formatTime(tlm.getLogTime()));
    			break;
    		default:
    			logger.error("wrong timestamp log type:"+tlm.getType());
    		}
    	}
    	
    	// 依据分类结果，得出每日的结果
    	Map<String, Integer> timesCreateMap = new TreeMap<>();
    	Map<String, Integer> timesVerifyMap = new TreeMap<>();
    	Map<String, Integer> timesRetrieveMap = new TreeMap<>();
       	// Every day in the range gets an entry, with 0 when it has no logs; the TreeMap sorts keys
       	// in date order because yyyy-MM-dd sorts lexically. For three days with two apply logs on
       	// the middle day, the create map holds 0, 2, 0.
       	List<String> days = startToEnd(sf.getStart(), sf.getEnd());
       	for( String day: days){
       		timesCreateMap.put(day, Collections.frequency(tsCreateList, day));
       		timesVerifyMap.put(day, Collections.frequency(tsVerifyList, day));
       		timesRetrieveMap.put(day, Collections.frequency(tsRetrieveList, day));
       	}
		
		// 转化为返回的Map
    	Map<String, Object> dataMap = new TreeMap<>();
    	// The result maps each series label to its day-to-count map.
    	dataMap.put("签发时间戳",timesCreateMap);
		dataMap.put("验证时间戳",timesVerifyMap);
		dataMap.put("下载时间戳",timesRetrieveMap);
        return dataMap;
	}
	
	/**
	 * Expects a yyyy-MM-dd string; with maxTime the end-of-day clock time is appended and the
	 * longer pattern parses it.
	 */
	private Timestamp formatTime(String time, boolean maxTime){
		String pattern = "yyyy-MM-dd";
		if(maxTime){
			time += " 23:59:59";
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		Date dt = DateTimeConverter.parseDate(time, pattern);
		return new Timestamp(dt.getTime());
	}
	
	/**
	 * Produces the same yyyy-MM-dd key format that startToEnd emits, which lets
	 * Collections.frequency match log days to range days.
	 */
	private String formatTime(Timestamp time){
		Date date = new Date(time.getTime());
        return DateTimeConverter.formatDate(date, "yyyy-MM-dd");
	}
	
    /**
     * 方法描述：获得开始日期到结束日期的日期列表
     * @param s Format("yyyy-MM-dd")
     * @param e Format("yyyy-MM-dd")
     * @return 返回List<String>包含了所有start和end之间的日期
     */
	private List<String> startToEnd(String s, String e) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		List<String> list = new ArrayList<>();
		try {
			Date start = dateFormat.parse(s);
			Date end = dateFormat.parse(e);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(end);
			// The end is pushed one day later so the strict before() test still includes the end
			// day; equal start and end give one entry, and a start after the end gives none.
			calendar.add(Calendar.DATE, 1);
			end = calendar.getTime();
			calendar.setTime(start);
			while (calendar.getTime().before(end)) {
				list.add(dateFormat.format(calendar.getTime()));
				calendar.add(Calendar.DATE, 1);
			}
		} catch (Exception e1) {
			// A parse failure happens before the loop, so the list comes back empty and every
			// count map stays empty.
			logger.error("时间换算异常",e1);
		}
		return list;
	}
	
	
	
	
	
	
	public List<TimestampLogModel> selectTimestampLogs(Map paraMap){
		return logMapper.selectTimestampLogs(paraMap);	
	}
	
	/**
	 * The failure is logged and then rethrown, so callers still see it.
	 */
	public int countTimestampLogs(Map paraMap) {
		int result = 0;
		try {
			result = logMapper.countTimestampLogs(paraMap);
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw e;
		}
		return result;
	}
	
	/**
	 * The caller passes the filter map and the matching total; the map's offset and limit are
	 * overwritten here for each page.
	 */
	public Workbook exportTimestampLogs(HashMap<String, Object> param, Integer total) {
		// 声明一个工作薄  
		Sheet sheet = null;  
		List<TimestampLogModel> logList = null;
		Row rowx = null;
		Cell cellx = null;
		DataFormat format = null;
		CellStyle cellStyle = null;
		Font font = null;
		Workbook workbook = new SXSSFWorkbook();
		// 生成一个表格  
		sheet = workbook.createSheet("data");
		// Widths are in units of 1/256 of a character and apply to the first ten columns; the text
		// format "@" becomes the default for fifty columns.
		for (int i = 0; i < 10; i++) {
			sheet.setColumnWidth(i, 5200);
		}
		cellStyle = workbook.createCellStyle();
		//设置单元格为文本类型
		format = workbook.createDataFormat();
		cellStyle.setDataFormat(format.getFormat("@"));
		for (int i = 0;  i < 50; i++) {
			sheet.setDefaultColumnStyle(i, cellStyle);
		}
		int titleIndex = 0;
		rowx = sheet.createRow(0); 
		//单元格样式
		font = workbook.createFont();
		font.setFontName("黑体");
		font.setFontHeightInPoints((short)14);
		// The header font is set on the same style object used as the default column style, so it
		// also applies wherever that default style is used.
		cellStyle.setFont(font);

		cellx = rowx.createCell(titleIndex);
		cellx.setCellStyle(cellStyle);
		cellx.setCellValue("类型");	
		titleIndex ++;
		cellx = rowx.createCell(titleIndex);
		cellx.setCellStyle(cellStyle);
		cellx.setCellValue("应用名称");
		titleIndex ++;
		cellx = rowx.createCell(titleIndex);
		cellx.setCellStyle(cellStyle);
		cellx.setCellValue("操作对象");
		titleIndex ++;
		cellx = rowx.createCell(titleIndex);
		cellx.setCellStyle(cellStyle);
		cellx.setCellValue("分类");
		titleIndex ++;
		cellx = rowx.createCell(titleIndex);
		cellx.setCellStyle(cellStyle);
		cellx.setCellValue("算法");
		titleIndex ++;
		cellx = rowx.createCell(titleIndex);
		cellx.setCellStyle(cellStyle);
		cellx.setCellValue("摘要");
		titleIndex ++;
		cellx = rowx.createCell(titleIndex);
		cellx.setCellStyle(cellStyle);
		cellx.setCellValue("结果");
		titleIndex ++;
		cellx = rowx.createCell(titleIndex);
		cellx.setCellStyle(cellStyle);
		cellx.setCellValue("日志时间");
		titleIndex ++;
		cellx = rowx.createCell(titleIndex);
		cellx.setCellStyle(cellStyle);
		cellx.setCellValue("IP");
		titleIndex ++;
		int limit = 20000;//每次查询的条数
		int page = 1;//起始页
		int offset = 0;//起始条数
		// For a total of 45000: two full pages at offsets 0 and 20000, then the remainder of 5000
		// triggers a third query at offset 40000; a total of 0 leaves only the header row.
		int count = total/limit;// 查询的次数
		if(count != 0) {
			for (int i = 0; i < count; i++) {
				offset = (page - 1) * limit;
				param.put("offset", offset);
				param.put("limit", limit);
				logList = logMapper.selectTimestampLogs(param);
				// Row 0 holds the header, so a page starting at offset n is written from row n+1.
				writeTimestampData(logList, sheet, offset+1);// 一次查询后把数据写到excel
				page++;// 下一页
			}
		}
		int mod = total % limit;
		if(mod != 0){
			offset = (page - 1) * limit;
			param.put("offset", offset);
			param.put("limit", limit);
			logList = logMapper.selectTimestampLogs(param);
			writeTimestampData(logList, sheet, offset+1);// 一次查询后把数据写到excel
		}
        return workbook;
	}
	
	// 单次查询结果写到excel
	private void writeTimestampData(List<TimestampLogModel> logList,Sheet sheet,int rowIndex) {
		if(logList != null) {
			Row rowx = null;
			Cell cellx = null;
			String typeName = null;
			for (TimestampLogModel timestampLog : logList) {
				int columnIndex = 0;
				rowx = sheet.createRow(rowIndex);
				
				cellx = rowx.createCell(columnIndex);
				switch(timestampLog.getType()){//typeName
				case APPLY_TIMESTAMP:
					typeName = "时间戳创建";
					break;
				case VERIFY_TIMESTAMP:
					typeName = "时间戳验证";
					break;
				case RETRIEVE_TIMESTAMP:
					typeName = "时间戳下载";
					break;
				default:
					typeName = "其他日志";
				}
				cellx.setCellValue(typeName);
				columnIndex ++;
				cellx = rowx.createCell(columnIndex);
				// A missing app or timestamp model leaves its cells as empty strings instead of
				// failing.
				cellx.setCellValue(timestampLog.getAppModel()==null?"":timestampLog.getAppModel().getName());
				columnIndex ++;
				cellx = rowx.createCell(columnIndex);
				cellx.setCellValue(timestampLog.getTimestampModel()==null?"":timestampLog.getTimestampModel().getTarget());
				columnIndex ++;
				cellx = rowx.createCell(columnIndex);
				cellx.setCellValue(timestampLog.getTimestampModel()==null?"":timestampLog.getTimestampModel().getCategory());
				columnIndex ++;
				cellx = rowx.createCell(columnIndex);
				cellx.setCellValue(timestampLog.getTimestampModel()==null?"":timestampLog.getTimestampModel().getAlgo());
				columnIndex ++;
				cellx = rowx.createCell(columnIndex);
				cellx.setCellValue(timestampLog.getTimestampModel()==null?"":timestampLog.getTimestampModel().getHash());
				columnIndex ++;
				cellx = rowx.createCell(columnIndex);
				// Only a result of 1 counts as success; any other value is written as failure.
				cellx.setCellValue(timestampLog.getResult() == 1? "成功":"失败");
				columnIndex ++;
				cellx = rowx.createCell(columnIndex);
				cellx.setCellValue(timestampLog.getLogTime().toString());
				columnIndex ++;
				cellx = rowx.createCell(columnIndex);
				cellx.setCellValue(timestampLog.getIP());
				rowIndex ++;
				timestampLog = null;
			}
			rowx = null;
			cellx = null;
			typeName = null;
		}
	}
	
	/**
	 * On failure the parameters and message are logged and null is returned, so callers must
	 * handle a null list.
	 */
	public List<TimestampLogModel> queryOptionByDate(Map<String, Object> paramsMap){
		List<TimestampLogModel> timestampLogModels = null;
		try {
			timestampLogModels = logMapper.selectTimestampLogs(paramsMap);
		} catch (Exception e) {
			logger.info(paramsMap);
			logger.error(e.getMessage());
		}
		return timestampLogModels;
	}

}
