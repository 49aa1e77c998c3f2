package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 *	所有查看咨询接口返回实体
 */

public class ConsultRes implements Serializable {
}
