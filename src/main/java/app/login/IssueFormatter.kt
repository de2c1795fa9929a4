package app.login

import app.health.ValidationIssue

// Formats an issue as a bullet line with its detail indented on the next line.
class IssueFormatter : (Any?) -> String {
    override fun invoke(param: Any?): String {
        // Throws ClassCastException for anything but a ValidationIssue.
        val issue = param as ValidationIssue
        return "• ${issue.title}\n   ${issue.description}"
    }
}
