package com.xh.xhcore.common.http.dns

//HttpDNS模块 日志TAG
val DNS_TAG = "dns"
