package app.activity

/** Reports at once to its listener. */
class ImmediateReporter(private val listener: Runnable) {
    companion object {
        @JvmStatic
        fun report(reporter: ImmediateReporter) = reporter.listener.run()
    }
}
