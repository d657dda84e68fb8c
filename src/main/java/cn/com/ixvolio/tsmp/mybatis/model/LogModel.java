package cn.com.ixvolio.tsmp.mybatis.model;

/**
 * 日志表数据
 */
public class LogModel {
}
