/*
 * Finds URLs that carry a scheme inside text and, for phishing protection, neutralizes those that
 * point outside a white list. The shared REGEX is used both by isDomainName, which only tests for
 * a match, and by cleanDomainName, which collects every match. When SafeConfig.PHISHING_SWITCH is
 * on, cleanDomainName replaces each match whose host is not allowed with "#". Both the matched URL
 * and each white list entry go through getHost, so comparison ignores case, scheme, credentials,
 * port and path.
 */
package com.dradefen.security.utils.xss.phishing;

import com.dradefen.security.config.SafeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class DomainNameHelper {
	
	private static String REGEX="\\w+://(([\\u4e00-\\u9fa5\\w_!~*'().&=+$%-]+: )?[\\u4e00-\\u9fa5\\w_!~*'().&=+$%-]+@)?((\\d{1,3}\\.){3}\\d{1,3}|([\\u4e00-\\u9fa5\\w]+\\.)*[\\u4e00-\\u9fa5\\w]+)(:\\d+)?(/[\\w_!~*'().;?:@&=+$,%#-]*)*";
	
	/**
	 * 去掉协议和路径，获取域名部分
	 */
	public static String getDomainName(String url){
        if (StringUtils.isEmpty(url)) {  
            return url;  
        }  
        url = Pattern.compile("^.+?://").matcher(url).replaceFirst("");  
        url = Pattern.compile("/.*$").matcher(url).replaceFirst("");  
        return url;  
    }  
  
    /** 
     * 判断一个String是否包含带协议的域名
     */  
    public static boolean isDomainName(String url){  
    	if (StringUtils.isEmpty(url)) {  
            return false;  
        }  
    	// A cheap precheck: the regex cannot match without "://".
    	if (!url.contains("://")) {
			return false;
		}
    	return Pattern.compile(REGEX).matcher(url).find();
    }
    
    /**
     * 清洗域名：不在白名单中的链接替换为"#"
     */
    public static String cleanDomainName(String domainName) {
    	if(SafeConfig.PHISHING_SWITCH){
    		if(StringUtils.isEmpty(domainName)){  
    			return domainName;  
    		}
    		Matcher m = Pattern.compile(REGEX).matcher(domainName);
    		StringBuilder newDomainName = new StringBuilder(domainName);
    		List<Match> list = new ArrayList<Match>();
    		while(m.find()) {  
    			list.add(new Match(m.group(), m.start(), m.end()));
    		}
    		// 从后往前替换，避免前面的替换影响后面匹配的位置
    		for (int i = list.size() - 1; i >= 0; i--) {
    			Match match = list.get(i);
    			boolean isAllowed = false;
    			// With no white list configured, every match is replaced.
    			if(SafeConfig.PHISHING_WHITE_URLS != null && SafeConfig.PHISHING_WHITE_URLS.length > 0) {
    				String host = getHost(match.getUrl());
    				for (String url : SafeConfig.PHISHING_WHITE_URLS) {
    					if(isHostAllowed(host, url)) {
    						isAllowed = true;
    						break;
						}
					}
    			}
    			if(!isAllowed) {
    				newDomainName = newDomainName.replace(match.getStart(), match.getEnd(), "#");
    			}
    		}
    		return newDomainName.toString();
    	}
    	return domainName;
    }

    /**
     * 获取链接中的主机名（去掉协议、用户信息、端口和路径），小写
     */
    private static String getHost(String url) {
    	if (url == null) {
    		return "";
    	}
    	String host = url.trim();
    	int schemeEnd = host.indexOf("://");
    	if (schemeEnd >= 0) {
    		host = host.substring(schemeEnd + 3);
    	}
    	// Cuts are applied in sequence, so the earliest of these delimiters ends the host.
    	for (char c : new char[] {'/', '?', '#', '\\'}) {
    		int idx = host.indexOf(c);
    		if (idx >= 0) {
    			host = host.substring(0, idx);
    		}
    	}
    	int at = host.lastIndexOf('@');
    	if (at >= 0) {
    		host = host.substring(at + 1);
    	}
    	// User info is already removed here, so a colon can only start a port: "Example.com:8080"
    	// becomes "example.com".
    	int colon = host.indexOf(':');
    	if (colon >= 0) {
    		host = host.substring(0, colon);
    	}
    	return host.toLowerCase(Locale.ENGLISH);
    }

    /**
     * 判断主机名是否与白名单域名相同或为其子域名
     */
    private static boolean isHostAllowed(String host, String whiteUrl) {
    	String allowed = getHost(whiteUrl);
    	if (host.isEmpty() || allowed.isEmpty()) {
    		return false;
    	}
    	// A leading-dot entry such as ".a.com" allows any subdomain and "a.com" itself.
    	if (allowed.startsWith(".")) {
    		return host.endsWith(allowed) || host.equals(allowed.substring(1));
    	}
    	// The "." prefix keeps "evila.com" from matching the entry "a.com".
    	return host.equals(allowed) || host.endsWith("." + allowed);
    }
	
}
