package com.xh.xhcore.common.http.dns

object DNSLookupTypeManager {
    /**
     * The lookup settings in use.
     */
    var currentModel = DNSLookupTypeModel()
}

/**
 * Settings of a DNS lookup type; [allowBury]: whether its lookups are reported.
 */
data class DNSLookupTypeModel(val allowBury: Boolean = true)
