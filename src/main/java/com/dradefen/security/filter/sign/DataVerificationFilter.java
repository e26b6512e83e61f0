/*
 * A servlet filter that checks the signature of POST requests and rejects replays before they
 * reach the application. For each POST, unless verification is off or the path is whitelisted, it
 * requires a sign_cf parameter and checks it against Redis so that each value can be used only
 * once for 180 seconds. It then requires a sign_yq parameter. It rebuilds the signed text from the
 * sorted parameters minus sign_yq, digests it, and compares the result with sign_yq. Any failure
 * is raised as SecurityAuthException, and doFilter turns it into a JSON error body instead of
 * passing the request on. Configuration lives in the static SafeConfig, so all instances share it.
 */
package com.dradefen.security.filter.sign;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.dradefen.security.config.LoadSecurityConfig;
import com.dradefen.security.config.SafeConfig;
import com.dradefen.security.config.status.SecurityStatus;
import com.dradefen.security.domain.AjaxResult;
import com.dradefen.security.exception.SecurityAuthException;
import com.dradefen.security.utils.StringUtils;
import com.dradefen.security.utils.sign.SignCommon;
import com.dradefen.security.utils.sm3.SM3Digest;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * @Description 安全认证拦截器
 */
public class DataVerificationFilter implements Filter {
    private static final Logger log = LoggerFactory.getLogger(DataVerificationFilter.class);

    public DataVerificationFilter() {
    }

    /**
     * The given map is stored in the static SafeConfig, so it affects every filter instance. A
     * missing dataVerSwitch becomes the string "null", which Boolean.valueOf reads as false. A
     * missing dataUrlsStr is passed on as the literal text "null".
     */
    public DataVerificationFilter(Map<String, Object> securityInitConfig) {

        SafeConfig.securityInitConfig = securityInitConfig;
        if (securityInitConfig.containsKey("projectCode")) {
            LoadSecurityConfig.loadProjectKey(String.valueOf(securityInitConfig.get("projectCode")));
        }
        LoadSecurityConfig.loadDataVeriConf(
                Boolean.valueOf(String.valueOf(securityInitConfig.get("dataVerSwitch"))),
                String.valueOf(securityInitConfig.get("dataUrlsStr")));
    }

    public void init(FilterConfig filterConfig) {

        log.info(" * * * * * * * * * * * * * * * * 初始化验签过滤器 * * * * * * * * * * * * * * * * ");
        // The Spring context is taken from the servlet context, so the beans can only be found if
        // the web application context has started before this filter's init runs.
        ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(filterConfig.getServletContext());

        //加载变量
        LoadSecurityConfig.loadRedis(ctx);
        LoadSecurityConfig.loadDBSecurityConfigBean(ctx);

    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {

        HttpServletRequest request = (HttpServletRequest) servletRequest;

        String url = request.getServletPath();
        // Non-POST requests, a global switch that is off, and whitelisted servlet paths all skip
        // verification entirely.
        if (!"POST".equalsIgnoreCase(request.getMethod()) || !SafeConfig.VER_SWITCH || SafeConfig.DATA_INTEGRITY_WHITE_URLS.containsKey(url)) {
            filterChain.doFilter(servletRequest, servletResponse);
        } else {
            // The chain call sits inside the try block, so a SecurityAuthException thrown
            // downstream is also turned into the JSON error. In either case the request is not
            // forwarded a second time.
            try {
                dataIntegrityVerification(request);
                filterChain.doFilter(servletRequest, servletResponse);
            } catch (SecurityAuthException e) {
                outWriter((HttpServletResponse) servletResponse, e);
            }
        }
    }

    @Override
    public void destroy() {
        log.info("= = = = = = = = = = = = = = = 销毁验签过滤器 = = = = = = = = = = = = = = ");
    }

    /**
     * The checks run in a fixed order: parameters present (10003), sign_cf present (10006), replay
     * check (10007), sign_yq present (10008), then a digest match (10004). A failure in building
     * or hashing the signature gives 10005.
     */
    public void dataIntegrityVerification(HttpServletRequest request) {
        Map<String, String[]> map = request.getParameterMap();
        if (null == map || map.size() < 1) {
            throw new SecurityAuthException(request, SecurityStatus.CODE_10003);
        }
        if (StringUtils.isNull(map.get("sign_cf")) || StringUtils.isEmpty(map.get("sign_cf")[0])) {
            throw new SecurityAuthException(request, SecurityStatus.CODE_10006);
        }
        String apiSignCf = map.get("sign_cf")[0];

        // 重放验证
        verificationRequest(request, apiSignCf);

        if (StringUtils.isNull(map.get("sign_yq")) || StringUtils.isEmpty(map.get("sign_yq")[0])) {
            throw new SecurityAuthException(request, SecurityStatus.CODE_10008);
        }
        String apiSignYq = map.get("sign_yq")[0];

        // 生成签名参数
        String requstParam = generateSignData(apiSignCf, JSON.toJSONString(map));
        String backSign;
        try {
            backSign = SM3Digest.sm3Digest(requstParam);
            if (!apiSignYq.equalsIgnoreCase(backSign)) {
                log.info("当前请求路径：{}, 数据为：{}", request.getServletPath(), JSONObject.toJSONString(request.getParameterMap()));
                log.info("后台生产参数：{}", requstParam);
                log.info("前台验签数据为：{}", apiSignYq);
                log.info("后台验签数据为：{}", backSign);
                throw new SecurityAuthException(request, SecurityStatus.CODE_10004);
            }
        } catch (SecurityAuthException e) {
            throw e;
        } catch (Exception e) {
            throw new SecurityAuthException(request, SecurityStatus.CODE_10005);
        }
    }

    /**
     * 覆盖重新生成签名实体参数
     */
    private String generateSignData(String signCf, String reqParam) {
        // sign_yq is removed because it cannot be part of the text it signs. Sorting the fields
        // with MapSortField makes the result independent of parameter order.
        JSONObject obj = JSONObject.parseObject(reqParam);
        obj.remove("sign_yq");
        return SignCommon.replaceParam(signCf, JSON.toJSONString(obj, SerializerFeature.MapSortField));
    }

    // 验签重发校验
    public void verificationRequest(HttpServletRequest request, String sign_cf) {
        // With no Redis template configured, replay protection is silently skipped and the same
        // sign_cf can be reused.
        if (SafeConfig.redisTemplate != null) {
            // setIfAbsent is true only for a key not yet stored, and a null or false result is
            // treated as a replay. The key expires after 180 seconds, so the same sign_cf is
            // rejected within that window and accepted again after it.
            if (!Boolean.TRUE.equals(SafeConfig.redisTemplate.opsForValue().setIfAbsent(sign_cf, null, 180L, TimeUnit.SECONDS))) {
                log.error(sign_cf + " ：已存在！");
                throw new SecurityAuthException(request, SecurityStatus.CODE_10007);
            }
        }
    }

    public void outWriter(HttpServletResponse response, SecurityAuthException e) throws IOException {
        // Only the content type and body are set here, and the HTTP status is left unchanged.
        // Clients must read the code in the body to detect the failure.
        response.setContentType("text/json; charset=UTF-8");
        response.getWriter().write(JSON.toJSONString(AjaxResult.error(
                e.getSecurityStatus().getCode(), e.getSecurityStatus().getMsg())));
        response.flushBuffer();
    }

}
