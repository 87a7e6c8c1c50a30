package org.videolan.cloudstorage

/**
 * Account details returned by CloudAccess.generalData.
 */
class GeneralData(val username: String)
