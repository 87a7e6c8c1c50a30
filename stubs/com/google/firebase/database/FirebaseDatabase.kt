// Stand-in for the Firebase Realtime Database (sync service): values live in memory for the process, keyed by
// slash-separated path (a List is kept as one child per element); listeners hear the value at their path when
// added and after every change at, above or below it, posted to the main looper.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

private fun String.isAtOrBelow(path: String) = this == path || startsWith("$path/")

// The entries at or below path, keyed relative to it ("" for its own value).
private fun Map<String, Any>.below(path: String) =
    filterKeys { it.isAtOrBelow(path) }.mapKeys { it.key.removePrefix(path).removePrefix("/") }

class FirebaseDatabase private constructor() {
    private val values = LinkedHashMap<String, Any>()
    private val listeners = ArrayList<Pair<String, ValueEventListener>>()

    fun getReference(path: String) = DatabaseReference(this, path.trim('/'))

    internal fun set(path: String, value: Any?) {
        values.keys.removeAll { it.isAtOrBelow(path) }
        put(path, value)
        listeners.filter { (p, _) -> p.isAtOrBelow(path) || path.isAtOrBelow(p) }.forEach { (p, l) -> tell(p, l) }
    }

    private fun put(path: String, value: Any?) {
        if (value is List<*>) value.forEachIndexed { i, v -> put("$path/$i", v) } else if (value != null) values[path] = value
    }

    internal fun listen(path: String, listener: ValueEventListener) {
        listeners += path to listener
        tell(path, listener)
    }

    internal fun unlisten(path: String, listener: ValueEventListener) {
        listeners -= path to listener
    }

    private fun tell(path: String, listener: ValueEventListener) {
        val snapshot = DataSnapshot(values.below(path))
        Handler(Looper.getMainLooper()).post { if ((path to listener) in listeners) listener.onDataChange(snapshot) }
    }

    companion object {
        private val instance = FirebaseDatabase()
        @JvmStatic fun getInstance() = instance
    }
}

class DatabaseReference internal constructor(private val db: FirebaseDatabase, private val path: String) {
    fun child(pathString: String) = DatabaseReference(db, "$path/${pathString.trim('/')}")

    fun setValue(value: Any?): Task<Void> {
        db.set(path, value)
        return Tasks.forResult<Void>(null)
    }

    fun addValueEventListener(listener: ValueEventListener) = listener.also { db.listen(path, it) }

    fun removeEventListener(listener: ValueEventListener) = db.unlisten(path, listener)
}

// A copy of the values at and below one path, taken when the event was raised; children come in key order
// (integer keys first, by value).
class DataSnapshot internal constructor(private val values: Map<String, Any>) {
    val children: Iterable<DataSnapshot>
        get() = values.keys.filter { it.isNotEmpty() }.map { it.substringBefore('/') }.distinct()
            .sortedWith(compareBy({ it.toLongOrNull() ?: Long.MAX_VALUE }, { it })).map { DataSnapshot(values.below(it)) }

    fun <T> getValue(cls: Class<T>): T? = values[""]?.takeIf { cls.isInstance(it) }?.let { cls.cast(it) }
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DatabaseError private constructor()
