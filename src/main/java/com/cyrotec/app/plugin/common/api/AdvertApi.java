package com.cyrotec.app.plugin.common.api;

/**
 * 广告相关api
 */
public class AdvertApi{
}
