/*
 * Records audit entries in the operation log table through OperationLogMapper, and reads them back
 * for paged tables and for Excel export. The five public log methods tag each entry with a numeric
 * type and with the name of the table that its fieldValue points to, then share one private insert
 * path. Paged reads put limit, offset and an optional keyword into a parameter map. When that map
 * holds a fingerprint key, both the count and the row query switch to their user-stamp versions.
 * Export reuses the map-based reader in 20000-row pages and streams the rows into a single sheet
 * under a fixed header row.
 */
package cn.com.ixvolio.tsmp.service;

import cn.com.ixvolio.tsmp.form.BaseForm;
import cn.com.ixvolio.tsmp.form.datatable.DataTableCriterias;
import cn.com.ixvolio.tsmp.mybatis.mapper.OperationLogMapper;
import cn.com.ixvolio.tsmp.mybatis.model.OperationLogModel;
import cn.com.ixvolio.tsmp.vo.OperationLogVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.springframework.transaction.annotation.Transactional;

@Service
public class OperationLogService extends BaseService {

	/**
	 * Type codes stored with each entry; writeOperationData maps the same codes back to sheet
	 * labels, so a new code needs a case there or it exports under the catch-all label.
	 */
	final int ADMIN_TYPE = 1;
	final int TIMESTAMP_TYPE = 2;
	final int OPERATION_TYPE = 3;
	final int LOG_TYPE = 4;
	final int USER_TYPE = 5;
	Logger logger = Logger.getRootLogger();

	@Autowired
	private OperationLogMapper operationLogMapper;

	@Transactional
	public void clearOperationLogs(BaseForm bf) {
		operationLogMapper.clearOperationLog();
		// The clear is recorded after the delete call, inside the same transaction, so the clear's
		// own record is not removed by it; -127 is stored as fieldValue and the field column gets
		// an empty string.
		logClear("清空日志", "成功", "All Logs", -127, bf.getID(), bf.getRemoteAddress());
	}

	public List<OperationLogVO> selectUserStampLogs(DataTableCriterias dtc, String fingerprint) {
		Map<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("limit", dtc.getLength());
		paraMap.put("offset", dtc.getStart());
		// Putting the fingerprint key here is what makes selectOperationLogs(dtc, paraMap) use the
		// user-stamp count and query.
		paraMap.put("fingerprint", fingerprint);
		return selectOperationLogs(dtc, paraMap);
	}

	public List<OperationLogVO> selectOperationLogs(DataTableCriterias dtc) {
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("limit", dtc.getLength());
		paraMap.put("offset", dtc.getStart());
		return selectOperationLogs(dtc, paraMap);
	}

	/**
	 * Works on a map the caller has already filled with limit and offset; it adds keyWord and
	 * reads fingerprint from it. The total count is stored on dtc before the rows are fetched, and
	 * a null or empty mapper result gives an empty list, never null.
	 */
	public List<OperationLogVO> selectOperationLogs(DataTableCriterias dtc, Map paraMap) {
		Map searchMap = dtc.getSearch();
		Object keyWordObj = searchMap.get(DataTableCriterias.SearchCriterias.value);
		if (keyWordObj != null) {
			String keyWord = (String) keyWordObj;
			// A one-character keyword is ignored, so searching "a" lists the same rows as no
			// search at all.
			if (keyWord.length() > 1) {
				paraMap.put("keyWord", toFuzzyQuery(keyWord));
			}
		}
		Object fingerprint = paraMap.get("fingerprint");
		int totalCount = fingerprint == null ? operationLogMapper.countOperationLogs(paraMap)
				: operationLogMapper.countUserStampOperationLogs(paraMap);
		dtc.setTotalCount(totalCount);
		List<OperationLogVO> olvs = new ArrayList<OperationLogVO>();
		List<OperationLogModel> olms = fingerprint == null ? operationLogMapper.selectOperationLogs(paraMap)
				: operationLogMapper.selectUserStampOperationLogs(paraMap);
		if (olms != null && olms.size() > 0) {
			for (OperationLogModel olm : olms) {
				olvs.add(olm.toOperationLogVO());
			}
		}
		return olvs;
	}

	/**
	 * No count and no keyword handling: the caller's map goes straight to the mapper, which is how
	 * the export applies its own offset and limit.
	 */
	public List<OperationLogVO> selectOperationLogs(Map paraMap) {
		List<OperationLogVO> olvs = new ArrayList<OperationLogVO>();
		List<OperationLogModel> olms = operationLogMapper.selectOperationLogs(paraMap);
		if (olms != null && olms.size() > 0) {
			for (OperationLogModel olm : olms) {
				olvs.add(olm.toOperationLogVO());
			}
		}
		return olvs;
	}

	public Integer countOperationLogs(Map paraMap) {
		return operationLogMapper.countOperationLogs(paraMap);
	}

	public void logUser(String operation, String result, String target, Integer fieldValue, Integer operateBy,
			String ip) {
		// The field string names the table and column in which fieldValue is an id, here a user
		// id.
		String field = "tb_user.id";
		log(USER_TYPE, operation, result, target, field, fieldValue, operateBy, ip);
	}

	public void logTimestamp(String operation, String result, String target, Integer fieldValue, Integer operateBy,
			String ip) {
		String field = "tb_timestamp.id";
		log(TIMESTAMP_TYPE, operation, result, target, field, fieldValue, operateBy, ip);
	}

	public void logAdmin(String operation, String result, String target, Integer fieldValue, Integer operateBy,
			String ip) {
		String field = "tb_admin.id";
		log(ADMIN_TYPE, operation, result, target, field, fieldValue, operateBy, ip);
	}

	public void logOperation(String operation, String result, String target, Integer fieldValue, Integer operateBy,
			String ip) {
		String field = "tb_project.id";
		log(OPERATION_TYPE, operation, result, target, field, fieldValue, operateBy, ip);
	}

	public void logClear(String operation, String result, String target, Integer fieldValue, Integer operateBy,
			String ip) {
		log(LOG_TYPE, operation, result, target, "", fieldValue, operateBy, ip);
	}

	/**
	 * Shared by all five log methods; no argument is checked, so nulls reach the mapper as they
	 * are.
	 */
	private void log(int type, String operation, String result, String target, String field, Integer fieldValue,
			Integer operateBy, String ip) {
		OperationLogModel olm = new OperationLogModel();
		olm.setType(type);
		olm.setOperation(operation);
		olm.setResult(result);
		olm.setTarget(target);
		olm.setField(field);
		olm.setFieldValue(fieldValue);
		olm.setOperateBy(operateBy);
		olm.setIP(ip);
		System.out.println(olm.toString());
		operationLogMapper.insertOperationLog(olm);
	}

	/**
	 * param is changed in place with offset and limit for each page, and the page count comes from
	 * total, not from the number of rows each query actually returns.
	 */
	public Workbook exportOperationLogs(HashMap<String, Object> param, Integer total) {
		/** 1. project declare */
		Workbook workbook = null;
		Sheet sheet = null;
		List<OperationLogVO> logList = null;
		Row rowx = null;
		Cell cellx = null;
		DataFormat format = null;
		CellStyle cellStyle = null;
		Font font = null;

		/** 2. init */
		workbook = new SXSSFWorkbook();
		sheet = workbook.createSheet("data");

		/** 3. set width */
		for (int i = 0; i < 10; i++) {
			// POI widths are in 1/256 of a character, so 5200 is about 20 characters for each of
			// the first ten columns.
			sheet.setColumnWidth(i, 52 * 100);
		}

		/** 4. set data format */
		cellStyle = workbook.createCellStyle();
		format = workbook.createDataFormat();
		// "@" is the Excel text format; it becomes the default style of the first 50 columns, so
		// values are kept as text rather than turned into numbers or dates.
		cellStyle.setDataFormat(format.getFormat("@"));

		/** 5. set data format header style */
		for (int i = 0; i < 50; i++) {
			sheet.setDefaultColumnStyle(i, cellStyle);
		}
		int titleIndex = 0;

		/** 6. set data format header style--font */
		rowx = sheet.createRow(0);
		font = workbook.createFont();
		font.setFontName("黑体");
		font.setFontHeightInPoints((short) 14);
		// cellStyle is the same object already set as the default column style, so this font also
		// belongs to that default style.
		cellStyle.setFont(font);

		/** 7. set data format header style--cell */
		cellx = rowx.createCell(titleIndex);
		cellx.setCellStyle(cellStyle);
		cellx.setCellValue("类型");
		titleIndex++;

		cellx = rowx.createCell(titleIndex);
		cellx.setCellStyle(cellStyle);
		cellx.setCellValue("操作");
		titleIndex++;

		cellx = rowx.createCell(titleIndex);
		cellx.setCellStyle(cellStyle);
		cellx.setCellValue("结果");
		titleIndex++;

		cellx = rowx.createCell(titleIndex);
		cellx.setCellStyle(cellStyle);
		cellx.setCellValue("日志时间");
		titleIndex++;

		cellx = rowx.createCell(titleIndex);
		cellx.setCellStyle(cellStyle);
		cellx.setCellValue("操作对象");
		titleIndex++;

		cellx = rowx.createCell(titleIndex);
		cellx.setCellStyle(cellStyle);
		cellx.setCellValue("IP");
		titleIndex++;

		int limit = 20000;
		int page = 1;
		int offset = 0;

		/** 8. set data content */
		int count = total / limit;
		if (count != 0) {
			for (int i = 0; i < count; i++) {
				offset = (page - 1) * limit;
				param.put("offset", offset);
				param.put("limit", limit);
				logList = selectOperationLogs(param);
				writeOperationData(logList, sheet, offset + 1);
				page++;
			}
		}
		int mod = total % limit;
		if (mod != 0) {
			offset = (page - 1) * limit;
			param.put("offset", offset);
			param.put("limit", limit);
			logList = selectOperationLogs(param);
			writeOperationData(logList, sheet, offset + 1);
		}
		return workbook;
	}

	/**
	 * Writes one row per entry from rowIndex on, with columns in the header's order; a null list
	 * writes nothing.
	 */
	private void writeOperationData(List<OperationLogVO> logList, Sheet sheet, int rowIndex) {
		if (logList != null) {
			Row rowx = null;
			Cell cellx = null;
			String typeName = null;
			for (OperationLogVO operationLog : logList) {
				int columnIndex = 0;
				/** set data ------------------*/
				rowx = sheet.createRow(rowIndex);
				cellx = rowx.createCell(columnIndex);
				switch (operationLog.getType()) {
				case ADMIN_TYPE:
					typeName = "管理员日志";
					break;
				case TIMESTAMP_TYPE:
					typeName = "时间戳操作日志";
					break;
				case OPERATION_TYPE:
					typeName = "操作日志";
					break;
				case LOG_TYPE:
					typeName = "系统日志";
					break;
				case USER_TYPE:
					typeName = "用户日志";
					break;
				default:
					typeName = "其他日志";
					break;
				}
				cellx.setCellValue(typeName);
				columnIndex++;

				cellx = rowx.createCell(columnIndex);
				cellx.setCellValue(operationLog.getOperation());
				columnIndex++;

				cellx = rowx.createCell(columnIndex);
				cellx.setCellValue(operationLog.getResult());
				columnIndex++;

				cellx = rowx.createCell(columnIndex);
				cellx.setCellValue(operationLog.getLogTime());
				columnIndex++;

				cellx = rowx.createCell(columnIndex);
				cellx.setCellValue(operationLog.getTarget());
				columnIndex++;

				cellx = rowx.createCell(columnIndex);
				cellx.setCellValue(operationLog.getIP());
				/** set data ------------------*/

				/** prepare for next round */
				rowIndex++;
				operationLog = null;
			}
			rowx = null;
			cellx = null;
			typeName = null;
		}
	}
}
