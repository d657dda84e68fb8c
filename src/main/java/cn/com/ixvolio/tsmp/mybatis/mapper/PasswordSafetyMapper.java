/*
 * MyBatis mapper that inserts or updates a password safety record from a PasswordSafetyModel,
 * returning affected row counts.
 */
package cn.com.ixvolio.tsmp.mybatis.mapper;

import cn.com.ixvolio.tsmp.mybatis.model.PasswordSafetyModel;

public interface PasswordSafetyMapper extends SqlMapper {

    int insertPasswordSafety(PasswordSafetyModel passwordSafetyModel);

    int updatePasswordSafety(PasswordSafetyModel passwordSafetyModel);

}
