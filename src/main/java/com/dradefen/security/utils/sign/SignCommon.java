/*
 * Builds a request signature: the parameter map is serialized to JSON, its sign_yq entry is
 * dropped, and the rest is re-serialized with sorted keys. replaceParam then strips characters,
 * and the result is hashed with SM3 and upper-cased. How much is stripped depends on the sign_cf
 * value in the same map, and the two generators below produce those values: the H5 one carries the
 * marker that turns on the heavier stripping, the App one does not.
 */
package com.dradefen.security.utils.sign;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.dradefen.security.utils.sm3.SM3Digest;

import java.security.SecureRandom;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignCommon {

    private static final Logger log = LoggerFactory.getLogger(SignCommon.class);

    /**
     * 带拼接参数字符串/json 直接 生成sign_yq
     * @param requstParamMap (验签加密参数对象map,不要有其他字符串)
     * @return SM3摘要（大写）
     */
    public   static String getSignYq(Map<String,?> requstParamMap){
        // The JSON round trip lets sign_yq be removed without changing the caller's map. Fastjson
        // leaves out null values by default.
        String newSignYq = JSON.toJSONString(requstParamMap);
        //排除sign_yq键
        JSONObject obj = JSONObject.parseObject(newSignYq);
        if(requstParamMap.get("sign_yq") != null){
            obj.remove("sign_yq");
        }
        //按键进行排序
        newSignYq = JSON.toJSONString(obj, SerializerFeature.MapSortField);

        // Without a sign_cf value, the empty string makes replaceParam strip only square brackets.
        String signCf = "";
        if(requstParamMap.get("sign_cf") != null){
            signCf = String.valueOf(requstParamMap.get("sign_cf"));
        }
        newSignYq = replaceParam(signCf,newSignYq);

        // If digesting fails, the error is logged and the normalized but unhashed string is
        // returned.
        try {
            newSignYq = SM3Digest.sm3Digest(newSignYq).toUpperCase();
        }catch (Exception e){
            log.error("生成验签失败！" + "错误信息：" +e.getMessage());
        }
        return newSignYq;
    }

    /**
     * 生成H5登录随机校验
     */
    public  static  String getH5SignCf(){
         // nextInt(9999) yields 0 to 9998. The prefix contains "h5_iden:", so signatures using
         // this value take the H5 stripping path.
         return "h5_iden::" + new SecureRandom().nextInt(9999) + ":" + System.currentTimeMillis();
    }


    /**
     * 生成App登录随机校验
     */
    public  static  String getAppSignCf(){
        return new SecureRandom().nextInt(9999) + ":" + System.currentTimeMillis();
    }

    /**
     * 参数特殊符号处理
     */
    public static  String  replaceParam(String sign_cf,String requstParam){
        //去掉[] map的时候
        requstParam = requstParam.replaceAll("\\[|\\]","");
        // Removes brackets, quotes, whitespace, slashes, escape sequences and the listed
        // punctuation, while braces, colons and commas stay. For example, {"a":"x y"} becomes
        // {a:xy}.
        if(sign_cf.contains("h5_iden:")){
            String bodyValueRegExAll = "\\[|\\]|\\+|\\\\r|\\\\n|\\\\t|\\\\|\\/|\"|'|\\s*|\\s|\\<|\\>";
            requstParam = requstParam.replaceAll(bodyValueRegExAll,"");
            String regEx="[@`~#￥%&*‘“’”\"'<>?=.;^]";
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(requstParam);
            requstParam = matcher.replaceAll(""); //replace the special chars
            requstParam = requstParam.replaceAll(" ", "");
            requstParam = requstParam.replaceAll("\u00a0", "");
        }
        return requstParam;
    }


}
