/*
 * MyBatis mapper for timestamp logs: insert, list with a matching count, and three statistics
 * queries. The statistics queries are a general one plus variants named for app owner and app
 * admin scope, all taking a parameter map.
 */
package cn.com.ixvolio.tsmp.mybatis.mapper;

import cn.com.ixvolio.tsmp.mybatis.model.TimestampLogModel;

import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public interface TimestampLogMapper extends SqlMapper {

    List<TimestampLogModel> selectLogsForStatisticsForAppOwner(Map paras);

    List<TimestampLogModel> selectLogsForStatisticsForAppAdmin(Map paras);

    List<TimestampLogModel> selectLogsForStatistics(Map paras);

    int insertTimestampLog(TimestampLogModel tl);

    List<TimestampLogModel> selectTimestampLogs(Map paras);

    int countTimestampLogs(Map paras);

}
