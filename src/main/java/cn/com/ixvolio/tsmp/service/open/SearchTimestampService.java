/*
 * Searches timestamps and their backup copies, and moves records between the main table and the
 * backup table. The search methods build one parameter map (paging, keyword, optional condition
 * and value) and use it both for the total count stored in DataTableCriterias and for the page of
 * rows. Deleting copies a record into the backup table before removing it. Recovery copies it back
 * and then drops the backup. Each pair of steps runs in one transaction.
 */
package cn.com.ixvolio.tsmp.service.open;

import cn.com.ixvolio.tsmp.form.datatable.DataTableCriterias;
import cn.com.ixvolio.tsmp.mybatis.mapper.TimestampMapper;
import cn.com.ixvolio.tsmp.mybatis.model.TimestampModel;
import cn.com.ixvolio.tsmp.service.BaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 时间戳检索、删除（转入备份）、恢复与销毁
 */
@Service
public class SearchTimestampService extends BaseService {

	@Autowired
	private TimestampMapper timestampMapper;

	public TimestampModel search(Integer id) {
		return timestampMapper.selectTimestampById(id);
	}

	public TimestampModel searchBackup(Integer id) {
		return timestampMapper.selectBackupTimestampById(id);
	}

	/**
	 * @param condition 检索字段：hash 摘要，target 操作对象，signer 签发者，category 分类
	 * @param value     检索值
	 */
	public List<TimestampModel> search(String condition, String value, DataTableCriterias dtc) {
		// The same map drives the count and the page, so the total matches the filtered rows.
		Map<String, Object> paraMap = toSearchParameters(condition, value, dtc);
		dtc.setTotalCount(timestampMapper.selectCount(paraMap));
		return timestampMapper.selectTimestamp(paraMap);
	}

	/**
	 * @param backupValue 原时间戳ID
	 */
	public List<TimestampModel> searchBackUp(String condition, String value, String backupValue, DataTableCriterias dtc) {
		Map<String, Object> paraMap = toSearchParameters(condition, value, dtc);
		if (backupValue != null && !backupValue.isEmpty()) {
			// tsId limits the backup search to copies of one original timestamp ID.
			paraMap.put("tsId", backupValue);
		}
		dtc.setTotalCount(timestampMapper.selectBackupCount(paraMap));
		return timestampMapper.selectBackupTimestamp(paraMap);
	}

	public List<TimestampModel> searchByAppId(Integer appID, String condition, String value, DataTableCriterias dtc) {
		Map<String, Object> paraMap = toSearchParameters(condition, value, dtc);
		paraMap.put("appID", appID);
		// The count goes through selectCount with the same map, appID included, while the rows use
		// the app-specific select.
		dtc.setTotalCount(timestampMapper.selectCount(paraMap));
		return timestampMapper.selectTimestampByAppId(paraMap);
	}

	private Map<String, Object> toSearchParameters(String condition, String value, DataTableCriterias dtc) {
		Map<String, Object> paraMap = toPageParameters(dtc);
		// The condition filter is applied only when both the field and the value are non-empty;
		// otherwise only paging and the keyword apply.
		if (condition != null && !condition.isEmpty() && value != null && !value.isEmpty()) {
			paraMap.put("condition", condition);
			paraMap.put("value", value.trim());
		}
		return paraMap;
	}

	public int selectCount(HashMap<String, Object> paraMap) {
		return timestampMapper.selectCount(paraMap);
	}

	/**
	 * 删除时间戳：转入备份表
	 */
	@Transactional
	public int deleteAndBackup(TimestampModel tm) {
		// tsId must be set before the backup insert, so the copy records the original ID. The
		// later restore and destroy steps look copies up by that ID.
		tm.setTsId(tm.getID());
		timestampMapper.insertTimestampBackUp(tm);
		// The return value is the number of rows deleted from the main table.
		return timestampMapper.deleteTimestamp(tm);
	}

	/**
	 * 从备份恢复时间戳，恢复后删除备份
	 */
	@Transactional
	public int recoveryTimestamp(TimestampModel backup) {
		// The recovery insert happens first; deleting the backup row afterwards means a failed
		// insert leaves the backup in place.
		timestampMapper.insertRecoveryTimestamp(backup);
		return timestampMapper.deleteTimestampBackUpById(backup);
	}

	/**
	 * 彻底销毁时间戳及其备份
	 */
	@Transactional
	public int destroyTimestamp(TimestampModel tm) {
		tm.setTsId(tm.getID());
		// Backups are removed by tsId, meaning every copy of this timestamp, and then the main row
		// is removed.
		timestampMapper.deleteTimestampBackUpByTsId(tm);
		return timestampMapper.deleteTimestamp(tm);
	}

	@Transactional
	public int destroyBackupTimestamp(TimestampModel backup) {
		return timestampMapper.deleteTimestampBackUpById(backup);
	}
}
