/*
 * Part of the NCIIC service stand-in: the client sends its request body gzip-compressed, which
 * XFireServlet does not undo, so this filter inflates a "Content-Encoding: gzip" body first.
 */
package nciic;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 解压gzip请求体.
 */
public class GzipRequestFilter implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest http = (HttpServletRequest) request;
        if (!"gzip".equalsIgnoreCase(http.getHeader("Content-Encoding"))) {
            chain.doFilter(request, response);
            return;
        }
        final InputStream body = new GZIPInputStream(http.getInputStream());
        chain.doFilter(new HttpServletRequestWrapper(http) {
            @Override
            public ServletInputStream getInputStream() {
                return new ServletInputStream() {
                    @Override
                    public int read() throws IOException {
                        return body.read();
                    }
                };
            }
        }, response);
    }

    @Override
    public void init(FilterConfig config) {
    }

    @Override
    public void destroy() {
    }

}
