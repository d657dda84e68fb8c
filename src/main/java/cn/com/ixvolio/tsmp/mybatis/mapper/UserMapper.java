/*
 * MyBatis mapper for user accounts: insert, delete, a status update, and a field update driven by
 * a parameter map. Lookups go by map, by map with password safety data, or by account and
 * password, and a list query pairs with a matching count.
 */
package cn.com.ixvolio.tsmp.mybatis.mapper;

import cn.com.ixvolio.tsmp.mybatis.model.UserModel;

import java.util.List;
import java.util.Map;

public interface UserMapper extends SqlMapper {

    int updateUserStatus(UserModel user);

    int updateUser(Map<String, Object> paras);

    int deleteUser(UserModel user);

    int insertUser(UserModel user);

    UserModel selectUser(Map<String, Object> paras);

    UserModel selectUserWithPasswordSafety(Map<String, Object> paras);

    /**
     * Criteria come from fields of the passed UserModel rather than from a map.
     */
    UserModel selectUserByAccountAndPassword(UserModel user);

    List<UserModel> selectUsersByParameters(Map<String, Object> paras);

    Integer countUsersByParameters(Map<String, Object> paras);
}
