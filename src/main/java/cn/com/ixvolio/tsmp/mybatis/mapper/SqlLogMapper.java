/*
 * MyBatis mapper that lists SQL log records and counts them, both filtered by the same untyped
 * parameter map.
 */
package cn.com.ixvolio.tsmp.mybatis.mapper;

import cn.com.ixvolio.tsmp.mybatis.model.SqlLogModel;

import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public interface SqlLogMapper extends SqlMapper {

    List<SqlLogModel> selectSqlLogs(Map paras);

    int countSqlLogs(Map paras);
}
