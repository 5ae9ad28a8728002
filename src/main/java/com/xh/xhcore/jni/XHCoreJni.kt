/*
 * Exposes the native getSignatureKey function through one lazily created, synchronized shared
 * instance.
 */
package com.xh.xhcore.jni

// 单例对象，缓存的签名 key 可通过 XHCoreJniCache 获取
class XHCoreJni {

    external fun getSignatureKey(): String

    companion object {

        init {
            // Loads the native library before the first instance exists, so the external method
            // can bind.
            System.loadLibrary("xhcore")
        }

        @JvmStatic
        val instance: XHCoreJni by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { XHCoreJni() }
    }

}
