/*
 * MyBatis mapper for apps: insert, separate status and info updates, and single-app lookups.
 * Scoped and parameter-based list queries come with count queries that take the same parameter
 * map.
 */
package cn.com.ixvolio.tsmp.mybatis.mapper;

import cn.com.ixvolio.tsmp.mybatis.model.AppModel;

import java.util.List;
import java.util.Map;

public interface AppMapper extends SqlMapper {

    int insertApp(AppModel app);

    int updateAppStatus(AppModel app);

    int updateAppInfo(AppModel app);

    /**
     * Unlike selectAppBrief, this lookup is the one named for returning the app's key and secret.
     */
    AppModel selectAppWithKeyAndSecret(Map<String, Object> paras);

    AppModel selectAppBrief(Integer id);

    Integer countAppsInScope(Map<String, Object> paras);

    List<AppModel> selectAppsInScope(Map<String, Object> paras);

    List<AppModel> selectAppsByParameters(Map<String, Object> paras);

    Integer countAppsByParameters(Map<String, Object> paras);

    AppModel selectAppDetailByOwner(Map<String, Object> paras);

    AppModel selectAppDetailInScope(Map<String, Object> paras);

}
