/*
 * MyBatis mapper that inserts or updates an app contact record, returning affected row counts.
 */
package cn.com.ixvolio.tsmp.mybatis.mapper;

import cn.com.ixvolio.tsmp.mybatis.model.ContactModel;

public interface AppContactMapper extends SqlMapper {

    int insertContact(ContactModel contactModel);

    int updateContact(ContactModel contactModel);

}
