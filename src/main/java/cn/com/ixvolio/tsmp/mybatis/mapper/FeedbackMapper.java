/*
 * MyBatis mapper for feedback entries: insert, delete by id, update by id, lookup by id, and a
 * parameter-map list query with its count.
 */
package cn.com.ixvolio.tsmp.mybatis.mapper;

import cn.com.ixvolio.tsmp.mybatis.model.FeedbackModel;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface FeedbackMapper extends SqlMapper {

    int insert(FeedbackModel feedbackModel);

    int delete(int id);

    int updateById(FeedbackModel feedbackModel);

    int countFeedbacksByParameters(Map<String, Object> paras);

    List<FeedbackModel> selectFeedbacksByParameters(Map<String, Object> paras);

    FeedbackModel selectById(@Param(value = "id") Integer id);
}
