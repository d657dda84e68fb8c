/*
 * MyBatis mapper that inserts, updates and looks up app parameter records; the lookup takes its
 * criteria from an untyped map.
 */
package cn.com.ixvolio.tsmp.mybatis.mapper;

import cn.com.ixvolio.tsmp.mybatis.model.AppParameterModel;

import java.util.Map;

public interface AppParameterMapper extends SqlMapper {

    int insertAppParameter(AppParameterModel app_parameter);

    int updateAppParameter(AppParameterModel app_parameter);

    @SuppressWarnings("rawtypes")
    AppParameterModel selectAppParameter(Map paras);

}
