package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Description：获取电话客服返回信息实体类
 */

public class CommitServiceTelRes implements Serializable {
}
