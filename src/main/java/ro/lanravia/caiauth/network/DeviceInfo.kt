/*
 * Describes a device by model and OS strings plus a strongbox flag; EnrollComplete nests it.
 */
package ro.lanravia.caiauth.network

data class DeviceInfo(val model: String, val os: String, val strongbox: Boolean)
