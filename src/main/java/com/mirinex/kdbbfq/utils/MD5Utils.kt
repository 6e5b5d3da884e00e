package com.mirinex.kdbbfq.utils

object MD5Utils {

    /**
     * The entries of the map in ascending key order, as a signature string lists them.
     */
    fun sortMap(map: Map<String, String>): List<Map.Entry<String, String>> {
        return map.entries.sortedBy { it.key }
    }
}
