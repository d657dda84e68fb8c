/*
 * MyBatis mapper that reads one parameter record by key and inserts or updates records from a
 * ParameterModel.
 */
package cn.com.ixvolio.tsmp.mybatis.mapper;

import cn.com.ixvolio.tsmp.mybatis.model.ParameterModel;

public interface ParameterMapper extends SqlMapper {

    int updateParameter(ParameterModel paramModel);

    int insertParameter(ParameterModel paramModel);

    ParameterModel selectParameter(String paramKey);

}
