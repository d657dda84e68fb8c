/*
 * Empty marker interface that the mapper interfaces here extend, giving them one common supertype.
 */
package cn.com.ixvolio.tsmp.mybatis.mapper;

public abstract interface SqlMapper {
}
