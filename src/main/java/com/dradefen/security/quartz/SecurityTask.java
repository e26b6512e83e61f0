/*
 * Keeps project security settings loaded on a fixed schedule. Each run first reads a JSON array
 * from Redis under the project security key. If that is empty, it calls a query object by
 * reflection, and that query also refills the cache. It then parses the JSON into
 * ProSecurityConfig entries and passes each one to the LoadSecurityConfig loader for its type. All
 * shared state lives in static fields of SafeConfig: the project code, the cache key, the optional
 * Redis template and the init map that holds the query object. Because loadSecurityConfig is
 * static, code outside the scheduler can also call it.
 */
package com.dradefen.security.quartz;

import com.alibaba.fastjson.JSON;
import com.dradefen.security.config.LoadSecurityConfig;
import com.dradefen.security.config.SafeConfig;
import com.dradefen.security.config.SafeConstant;
import com.dradefen.security.config.model.ProSecurityConfig;
import com.dradefen.security.utils.StringUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class SecurityTask {
    private static final Logger log = LoggerFactory.getLogger(SecurityTask.class);
    /**
     * 系统安全配置每五分钟同步一次
     */
    @Scheduled(cron = "0 0/5 * * * ?")
    public void securityConfigTask(){
        // The cron fires at second 0 of minutes 0, 5, 10 … 55 of every hour; all the work is in
        // the static loader.
        loadSecurityConfig();
    }
    /**
     * 该方法大致需要重点关注的有：
     * 1.加载系统安全配置会优先从Redis中获取，如果Key对应的值为空，则调用自定义实现的查询对象查询数据库获取
     * 2.加载系统安全配置只有当项目标识不为空才会执行
     * 3.如果Redis中缓存有数据或数据库查询返回数据，系统会解析并加载对应的安全配置
     */
    public static  void  loadSecurityConfig(){
        // The whole sync, including its log lines, is skipped when the project code is empty.
        if (StringUtils.isNotEmpty(SafeConfig.PROJECT_CODE_KEY)){
            long start=System.currentTimeMillis();
            log.info("- - - - - - - - - - - - 进入同步系统安全配置- - - 当前项目缓存key:({}) - - - - - - - ", SafeConfig.PROJECT_SECURITY_KEY);
            // Declared outside the try so that the catch can log the raw text that failed to
            // parse.
            String pscStr =null;
            try {
                //如果Redis实例不为空，先从Redis缓存中获取安全配置,如果为空则执行查询数据库缓存方法同步Redis缓存
                if(StringUtils.isNotNull( SafeConfig.redisTemplate)){
                    // The cached value is cast to String; any other type throws
                    // ClassCastException, which the catch below logs.
                    pscStr = (String) SafeConfig.redisTemplate.opsForValue().get(SafeConfig.PROJECT_SECURITY_KEY);
                }
                // A missing or expired key, or having no Redis template at all, leaves this empty
                // and sends the load to the database path.
                if(StringUtils.isEmpty(pscStr)){
                    pscStr= executeDatabaseQuery();
                }
                //获取到安全配置数据后解析并加载对应的安全配置
                if(StringUtils.isNotNull(pscStr)){
                    // Parses the same JSON text that executeDatabaseQuery writes into Redis, so
                    // the cache and the database path feed one parser.
                    List<ProSecurityConfig> projectSecurityConfigs=JSON.parseArray(pscStr,ProSecurityConfig.class);
                    analysisOfSecurityConfiguration(projectSecurityConfigs);
                }
            }catch (Exception ex){
                // Only the exception message is logged, not the stack trace.
                log.error("解析安全配置出错,解析数据为：{}，错误原因：{}",pscStr,ex.getMessage());
            }
            // The timing covers the cache read, the optional database query and the parsing.
            long end=System.currentTimeMillis();
            log.info("- - - - - 安全配置加载完成 - -  - - 运行时间：{} \r ",end-start);
        }
    }

    /**
     * 执行查询数据库并将查询结果缓存到Redis的操作
     * @return
     */
    private static String executeDatabaseQuery() {
        // This stays null unless the query returns a non-null object.
        String proConfingObjStr=null;
        log.info("缓存未获取到数据，执行数据库同步：当前查询 KEY：{}", SafeConfig.PROJECT_SECURITY_KEY);
        // If the init map has no query object under this key, or it is null, the method returns
        // null without querying.
        if(SafeConfig.securityInitConfig.containsKey("signVerDbQueryObj") && !StringUtils.isNull(SafeConfig.securityInitConfig.get("signVerDbQueryObj"))){
            try {
                /**
                 * 调用执行系统安全配置数据库查询方法，如果返回数据则更新数据到缓存
                 */
                Method queryMethod = SafeConfig.securityInitConfig.get("signVerDbQueryObj").getClass().getDeclaredMethod(SafeConstant.SIG_VER_DB_QUERY_OBJ_METHOD_NAME,String.class);
                if (StringUtils.isNotNull(queryMethod)){
                    // This allows the call even when the method is not public.
                    queryMethod.setAccessible(true);
                    // The project code is passed as the single argument.
                    Object proConfigObj= queryMethod.invoke(SafeConfig.securityInitConfig.get("signVerDbQueryObj"),SafeConfig.PROJECT_CODE_KEY);
                    if (StringUtils.isNotNull(proConfigObj)){
                        // The result is serialized once, so Redis stores the exact string the
                        // caller parses.
                        proConfingObjStr= JSON.toJSONString(proConfigObj);
                        log.info("获取安全配置为：{}",proConfingObjStr);
                        if(StringUtils.isNotNull(SafeConfig.redisTemplate)){
                            //设置系统安全配置缓存10分钟
                            SafeConfig.redisTemplate.opsForValue().set(SafeConfig.PROJECT_SECURITY_KEY,proConfingObjStr, 10, TimeUnit.MINUTES);
                            log.info("缓存项目安全配置执行完成");
                        }
                    }
                }
                // The string is returned even when there is no Redis template to cache it in.
                return  proConfingObjStr;
            }catch (Exception e){
                // Failures are logged at info level and become null, which makes the caller skip
                // parsing.
                log.info("执行数据库查询并缓存配置错误：错误原因：{}",e.getMessage());
                return  null;
            }
        }
        return  null;
    }

    /**
     * 解析安全配置数据为对应的安全类型配置
     * @param projectSecurityConfigs
     */
    private static void analysisOfSecurityConfiguration(List<ProSecurityConfig> projectSecurityConfigs) {
        // A null or empty list only logs that no configuration was found.
        if(StringUtils.isNotNull(projectSecurityConfigs) && projectSecurityConfigs.size()>0){
            projectSecurityConfigs.forEach(psConfig->{
                // Each entry has its own try, so one bad entry does not stop the ones after it.
                try {
                    if(StringUtils.isNotNull(psConfig)){
                        log.info("解析当前配置数据：{}",JSON.toJSONString(psConfig));
                        /**
                         *  0 开启 其他 关闭
                         */
                        boolean securitySwitch=psConfig.getSecuritySwitch() == ProSecurityConfig.SecuritySwitchEnum.OPEN.getCode();
                        /**
                         *  安全类型
                         *  数据需验证（数据提交认证）
                         *  需要XSS攻击验证
                         *  域名前端验证
                         */
                        if(psConfig.getSecurityType() == ProSecurityConfig.SecurityTypeEnum.DATA_VER_TYPE.getCode()){
                            LoadSecurityConfig.loadDataVeriConf(securitySwitch,psConfig.getUrlText());
                        }else if(psConfig.getSecurityType() == ProSecurityConfig.SecurityTypeEnum.XSS_TEYPE.getCode()){
                            LoadSecurityConfig.loadXssConf(securitySwitch,psConfig.getUrlText());
                        } else if(psConfig.getSecurityType() == ProSecurityConfig.SecurityTypeEnum.DOMAIN_TYPE.getCode()){
                            LoadSecurityConfig.loadPhishingConf(securitySwitch,psConfig.getUrlText());
                        }
                    }
                }catch (Exception e){
                    log.error("解析安全配置异常！当前数据：{},异常信息：{}",JSON.toJSONString(psConfig),e.getMessage());
                }
            });
        }else{
            log.info("- - - - - 未获取项目标识为：({})安全配置数据 - - - - - - ", SafeConfig.PROJECT_CODE_KEY);
        }
    }


}
