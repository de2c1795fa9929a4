package app.health

import android.content.Intent

/** One problem found by the health check, with the settings screen that solves it. */
data class ValidationIssue(
    val kind: IssueType,
    val title: String,
    val description: String,
    val actionLabel: String,
    val action: Intent,
)
