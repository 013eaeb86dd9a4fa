package com.lanvatra.wtp.bean;

/**
 * 上级实体类
 */

public class ParentClientInfo {
}
