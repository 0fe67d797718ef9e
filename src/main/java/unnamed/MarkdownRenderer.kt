/*
 * Parses markdown with commonmark and renders it as HTML, escaping raw HTML in the source so it
 * shows as text rather than markup.
 */
package unnamed

import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer

/** Turns the offer page's markdown texts (the remote configuration's notes) into HTML for its web views. */
class MarkdownRenderer {

    private val parser = Parser.builder().build()
    private val renderer = HtmlRenderer.builder().escapeHtml(true).build()

    fun render(markdown: String): String = renderer.render(parser.parse(markdown))
}
