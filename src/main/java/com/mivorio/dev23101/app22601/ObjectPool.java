/*
 * Subclasses supply the array, new objects and the reset step. Both pool methods are synchronized,
 * so calls from different threads take turns.
 */
package com.mivorio.dev23101.app22601;

/**
 * Keeps released objects for reuse. acquire hands out a kept object or a new one; release resets
 * an object and keeps it while the pool has room.
 */
public abstract class ObjectPool {
    private static final int MAX_POOLED = 10;
    private Object[] pooled;
    private int pooledCount;

    protected abstract Object[] newArray(int size);

    protected abstract Object create();

    protected abstract void reset(Object obj);

    public final synchronized Object acquire() {
        if(this.pooledCount == 0) {
            return this.create();
        }
        this.pooledCount--;
        // Last released, first handed out: after releasing A and then B, acquire returns B.
        Object obj = this.pooled[this.pooledCount];
        this.pooled[this.pooledCount] = null;
        return obj;
    }

    public final synchronized void release(Object obj) {
        this.reset(obj);
        if(this.pooled == null) {
            // Built on the first release, with an array type the subclass chooses.
            this.pooled = this.newArray(MAX_POOLED);
        }
        // When the pool is full, for example on the eleventh release with ten objects kept, the
        // object is reset but dropped.
        if(this.pooledCount < this.pooled.length) {
            this.pooled[this.pooledCount] = obj;
            this.pooledCount++;
        }
    }
}
