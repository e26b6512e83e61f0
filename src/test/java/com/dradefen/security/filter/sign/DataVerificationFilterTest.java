/*
 * Exercises DataVerificationFilter with mock servlet objects. Signed POSTs pass, altered ones are
 * refused with JSON, and each missing part has its own code. GETs and exempt paths skip the
 * checks, and init can load settings through any host-supplied query object. Requests are signed
 * as a client would sign them, using SignCommon. filter() reports whether the chain was reached,
 * and refusal() reads the code from the thrown SecurityAuthException. SafeConfig's fields are
 * static, so switch changes made in one test outlive it.
 */
package com.dradefen.security.filter.sign;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dradefen.security.config.LoadSecurityConfig;
import com.dradefen.security.config.SafeConfig;
import com.dradefen.security.config.model.ProSecurityConfig;
import com.dradefen.security.exception.SecurityAuthException;
import com.dradefen.security.utils.sign.SignCommon;
import com.dradefen.security.utils.sm3.SM3Digest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 验签过滤器，无 Redis（不做重放校验）
 */
class DataVerificationFilterTest {

    /**
     * The space after the comma must be trimmed for "/health" to match, which the whitelist test
     * checks.
     */
    private final DataVerificationFilter filter = new DataVerificationFilter(config(true));

    private static Map<String, Object> config(boolean verSwitch) {
        Map<String, Object> config = new HashMap<>();
        config.put("projectCode", "filter-test");
        config.put("dataVerSwitch", verSwitch);
        config.put("dataUrlsStr", "/open/echo, /health");
        return config;
    }

    /**
     * 按客户端方式用 SignCommon 签名的 POST 请求
     */
    private static MockHttpServletRequest signedPost(String path, String signCf, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // keyValues alternates key and value, so an odd count fails at i + 1.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        params.put("sign_cf", signCf);
        // The signature covers the fields including sign_cf, just as a client signs them.
        params.put("sign_yq", SignCommon.getSignYq(params));
        MockHttpServletRequest request = new MockHttpServletRequest("POST", path);
        // MockHttpServletRequest starts with an empty servlet path, so the path is set explicitly
        // for path-based checks to see it.
        request.setServletPath(path);
        params.forEach(request::addParameter);
        return request;
    }

    /**
     * 经过滤器后到达应用时返回 null，否则返回拒绝的 JSON
     */
    private String filter(MockHttpServletRequest request) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, response, chain);
        // MockFilterChain records a request only when doFilter passes it on. A non-null request
        // therefore means the application was reached; otherwise the refusal body is returned.
        return chain.getRequest() != null ? null : response.getContentAsString();
    }

    private int refusal(MockHttpServletRequest request) {
        // Calls dataIntegrityVerification directly instead of going through doFilter, and expects
        // it to throw. The status code is returned.
        return assertThrows(SecurityAuthException.class, () -> filter.dataIntegrityVerification(request))
                .getSecurityStatus().getCode();
    }

    @Test
    void signedPostReachesAppAndTamperedOneIsRefusedWithJson() throws Exception {
        assertNull(filter(signedPost("/echo", SignCommon.getAppSignCf(), "name", "张三", "age", "18")));

        MockHttpServletRequest tampered = signedPost("/echo", SignCommon.getAppSignCf(), "name", "张三", "age", "18");
        // Changing age from 18 to 81 after signing makes the signature stale, which gives 10004.
        tampered.setParameter("age", "81");
        assertEquals("{\"code\":10004,\"msg\":\"请求数据不匹配!\"}", filter(tampered));
    }

    @Test
    void h5SignatureIsMadeOverNormalisedText() {
        // In H5 mode, "a \"b\" <c>\td/e" and "ab<c>de" sign the same, because quotes, whitespace
        // and slashes are ignored. "abce" fails because it loses '<', '>' and 'd', which the
        // normalisation keeps.
        MockHttpServletRequest request = signedPost("/echo", SignCommon.getH5SignCf(),
                "text", "a \"b\" <c>\td/e", "list", "[1, 2]");
        assertDoesNotThrow(() -> filter.dataIntegrityVerification(request));
        request.setParameter("text", "ab<c>de");
        assertDoesNotThrow(() -> filter.dataIntegrityVerification(request), "H5 模式忽略引号、空白和斜杠");
        request.setParameter("text", "abce");
        assertEquals(10004, refusal(request));
    }

    @Test
    void eachMissingPartHasItsCode() {
        // A POST with no fields at all gives 10003.
        assertEquals(10003, refusal(new MockHttpServletRequest("POST", "/echo")));

        // Any non-empty sign_cf gets past that check, as the 10008 case below shows. Removing or
        // blanking it gives 10006.
        MockHttpServletRequest noSignCf = signedPost("/echo", "1:1", "a", "1");
        noSignCf.removeParameter("sign_cf");
        assertEquals(10006, refusal(noSignCf));
        noSignCf.setParameter("sign_cf", "");
        assertEquals(10006, refusal(noSignCf));

        MockHttpServletRequest noSignYq = signedPost("/echo", "1:1", "a", "1");
        noSignYq.removeParameter("sign_yq");
        // A missing sign_yq gives 10008.
        assertEquals(10008, refusal(noSignYq));
    }

    @Test
    void getWhitelistedPathsAndSwitchOffPassUnchecked() throws Exception {
        MockHttpServletRequest get = new MockHttpServletRequest("GET", "/echo");
        get.setServletPath("/echo");
        // A GET passes with no signature.
        assertNull(filter(get));
        for (String path : new String[] {"/open/echo", "/health"}) {
            MockHttpServletRequest unsigned = new MockHttpServletRequest("POST", path);
            unsigned.setServletPath(path);
            assertNull(filter(unsigned), path);
        }
        MockHttpServletRequest unsigned = new MockHttpServletRequest("POST", "/echo");
        unsigned.setServletPath("/echo");
        // An unsigned POST to a guarded path gets a refusal body.
        assertNotNull(filter(unsigned));

        // Switching off with null paths empties the whitelist, yet the same unsigned POST now
        // passes.
        LoadSecurityConfig.loadDataVeriConf(false, null);
        assertNull(filter(unsigned));
    }

    @Test
    void initLoadsSettingsFromHostGivenQueryObject() {
        Map<String, Object> config = config(true);
        // Any object with a method named selectProSecurityConfig is accepted. Here it returns one
        // data-verification row whose switch is CLOSE.
        config.put("signVerDbQueryObj", new Object() {
            List<ProSecurityConfig> selectProSecurityConfig(String projectCode) {
                ProSecurityConfig row = new ProSecurityConfig();
                row.setProjectCode(projectCode);
                row.setSecurityType(ProSecurityConfig.SecurityTypeEnum.DATA_VER_TYPE.getCode());
                row.setSecuritySwitch(ProSecurityConfig.SecuritySwitchEnum.CLOSE.getCode());
                return Collections.singletonList(row);
            }
        });
        // init loads that row, so VER_SWITCH ends up false even though config(true) turned it on.
        new DataVerificationFilter(config).init(new MockFilterConfig());
        assertFalse(SafeConfig.VER_SWITCH);
    }

    @Test
    void sm3MatchesStandardVector() {
        // This is the known SM3 digest of "abc".
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", SM3Digest.sm3Digest("abc"));
    }
}
