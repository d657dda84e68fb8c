/*
 * MyBatis mapper for operation logs: insert, list and count queries for all logs and for
 * user-stamp logs, a clear-all statement and a lookup by operate time.
 */
package cn.com.ixvolio.tsmp.mybatis.mapper;

import cn.com.ixvolio.tsmp.mybatis.model.OperationLogModel;

import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public interface OperationLogMapper extends SqlMapper {

    int insertOperationLog(OperationLogModel ol);

    List<OperationLogModel> selectOperationLogs(Map paras);

    List<OperationLogModel> selectUserStampOperationLogs(Map paras);

    int countOperationLogs(Map paras);

    int countUserStampOperationLogs(Map paras);

    /**
     * Takes no arguments, so whatever it removes is not limited by any caller-given criteria.
     */
    int clearOperationLog();

    List<OperationLogModel> selectByOperateTime(Map paras);
}
