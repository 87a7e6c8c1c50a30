package io.storage.cloudbrowser

import org.videolan.cloudstorage.CloudAccess

class CloudAccessLabel(
    val access: CloudAccess,
    val label: String
) {
    /**
     * Equality uses only access.b() and label, and the hash uses the same two values.
     */
    override fun equals(other: Any?): Boolean {
        if (other is CloudAccessLabel) {
            return access.b() == other.access.b() && label == other.label
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        val a = 1000000007;
        val b = 1000000009;
        return ((access.b().hashCode() * a) + label.hashCode()) % b;
    }
}
