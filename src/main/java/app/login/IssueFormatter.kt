package app.login

import app.util.ValidationIssue

// Formats an issue as a bullet line with its detail indented on the next line.
class IssueFormatter : kotlin.jvm.functions.Function1<Any?, String> {
    override fun invoke(param: Any?): String {
        // Throws ClassCastException for anything but a ValidationIssue.
        val issue = param as ValidationIssue
        return "• ${issue.title}\n   ${issue.detail}"
    }
}
