/*
 * MyBatis mapper for admin accounts. It covers insert, delete, updates by raw parameter map or by
 * model, and lookups by id, map, or account and password. Some lookup variants also bring password
 * safety or app data, and listing pairs with a matching count query.
 */
package cn.com.ixvolio.tsmp.mybatis.mapper;

import cn.com.ixvolio.tsmp.mybatis.model.AdminModel;

import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public interface AdminMapper extends SqlMapper {

    int deleteAdmin(Integer id);

    int insertAdmin(AdminModel adminModel);

    int updateAdmin(Map paras);

    int updateAdminModel(AdminModel adminModel);

    AdminModel selectAdminWithPasswordSafety(Map paras);

    AdminModel selectSystemOrAppAdmin(Map paras);

    AdminModel selectAdminByMap(Map paras);

    AdminModel selectAdmin(Integer id);

    AdminModel selectAppAdminWithApps(Integer id);

    AdminModel selectSuperAdmin();

    AdminModel selectSuperAdminWithPasswordSafety();

    /**
     * The lookup takes its criteria from fields of the passed model rather than from a parameter
     * map.
     */
    AdminModel selectAdminByAccountAndPassword(AdminModel adminModel);

    List<AdminModel> selectAdmins(Map paras);

    Integer countAdmins(Map paras);

    Integer selectCountAppAdmin(Map paras);
}
