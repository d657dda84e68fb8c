/*
 * MyBatis mapper that batch-inserts admin-to-app mapping rows and deletes all mappings of one
 * admin id, returning affected row counts.
 */
package cn.com.ixvolio.tsmp.mybatis.mapper;

import cn.com.ixvolio.tsmp.mybatis.model.AdminAppMappingModel;

import java.util.List;

public interface AdminAppMappingMapper extends SqlMapper {

    int batchInsertAdminAppMapping(List<AdminAppMappingModel> list);

    int deleteAdminAppMapping(Integer adminId);

}
