package com.xh.xhcore.jni

// 签名 key 只从 native 层取一次，之后使用缓存值
object XHCoreJniCache {

    /**
     * Default lazy is synchronized, so the native call runs once; an exception retries next
     * access.
     */
    @JvmStatic
    val xhSignatureKey by lazy {
        XHCoreJni.instance.getSignatureKey()
    }
}
