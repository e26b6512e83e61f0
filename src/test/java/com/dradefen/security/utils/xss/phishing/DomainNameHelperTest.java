/*
 * Checks phishing-link cleanup and domain extraction in DomainNameHelper. The whitelist and switch
 * are set through LoadSecurityConfig.loadPhishingConf, which changes static SafeConfig fields.
 */
package com.dradefen.security.utils.xss.phishing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradefen.security.config.LoadSecurityConfig;

import org.junit.jupiter.api.Test;

class DomainNameHelperTest {

    @Test
    void linksOutsideWhitelistBecomeHash() {
        // The space before ".trusted.org" is trimmed, and its leading dot still admits trusted.org
        // itself.
        LoadSecurityConfig.loadPhishingConf(true, "example.com, .trusted.org");
        assertEquals("见 http://example.com/a?b=1 和 https://www.Example.com:8443/x ，# 与 http://trusted.org/ 及 #",
                DomainNameHelper.cleanDomainName(
                        "见 http://example.com/a?b=1 和 https://www.Example.com:8443/x ，http://badexample.com/login"
                                + " 与 http://trusted.org/ 及 http://user@evil.com"));
    }

    @Test
    void switchOffLeavesTextAlone() {
        LoadSecurityConfig.loadPhishingConf(false, "example.com");
        String text = "http://badexample.com/login";
        // With the switch off, the text is returned unchanged.
        assertEquals(text, DomainNameHelper.cleanDomainName(text));
    }

    @Test
    void domainNameIsFoundAndCut() {
        assertEquals("www.example.com", DomainNameHelper.getDomainName("https://www.example.com/a/b"));
        // A URL inside the query string does not change the domain, which stays example.com.
        assertEquals("example.com", DomainNameHelper.getDomainName("https://example.com/login?next=http://evil.com/"));
        assertTrue(DomainNameHelper.isDomainName("点击 http://example.com"));
        // Without a scheme, the text is not recognised as a link.
        assertFalse(DomainNameHelper.isDomainName("www.example.com"));
    }
}
