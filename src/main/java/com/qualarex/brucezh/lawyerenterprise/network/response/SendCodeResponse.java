package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Description：发送验证码返回实体 <br/>
 */

public class SendCodeResponse implements Serializable {

}
