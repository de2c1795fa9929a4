package app.activity

/** Holds work to run once, at the next draw. */
class PendingRunnable(var pending: Runnable?)
