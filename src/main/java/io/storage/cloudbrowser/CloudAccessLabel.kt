package io.storage.cloudbrowser

import org.videolan.cloudstorage.CloudAccess

class CloudAccessLabel(
    val access: CloudAccess,
    val label: String
) {
    /**
     * Equality uses only access.type and label, and the hash uses the same two values.
     */
    override fun equals(other: Any?): Boolean {
        if (other is CloudAccessLabel) {
            return access.type == other.access.type && label == other.label
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        val a = 1000000007;
        val b = 1000000009;
        return ((access.type.hashCode() * a) + label.hashCode()) % b;
    }
}
