package items

/** Marks objects that an ObjectPool may hold. */
interface PoolItem
