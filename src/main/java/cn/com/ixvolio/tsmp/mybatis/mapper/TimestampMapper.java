/*
 * MyBatis mapper for timestamp records kept in a live set and a backup set. Each set has its own
 * insert, lookups by id or map, and count. The backup set can be deleted from by record, by id or
 * by timestamp id, and a separate insert is named for recovery.
 */
package cn.com.ixvolio.tsmp.mybatis.mapper;

import cn.com.ixvolio.tsmp.mybatis.model.TimestampModel;

import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public interface TimestampMapper extends SqlMapper {

    int insertTimestamp(TimestampModel timestamp);

    int insertRecoveryTimestamp(TimestampModel timestamp);

    List<TimestampModel> selectTimestamp(Map paras);

    List<TimestampModel> selectBackupTimestamp(Map paras);

    TimestampModel selectUniqueTimestamp(Map paras);

    TimestampModel selectTimestampById(Integer id);

    TimestampModel selectBackupTimestampById(Integer id);

    int insertTimestampBackUp(TimestampModel timestamp);

    int deleteTimestamp(TimestampModel timestamp);

    int deleteTimestampBackUp(TimestampModel timestamp);

    int deleteTimestampBackUpById(TimestampModel timestamp);

    int deleteTimestampBackUpByTsId(TimestampModel timestamp);

    /**
     * This count and selectBackupCount take typed maps, while the list queries in this mapper take
     * raw maps.
     */
    int selectCount(Map<String, Object> paras);

    int selectBackupCount(Map<String, Object> paras);

    List<TimestampModel> selectTimestampByAppId(Map paras);
}
