/*
 * Turns exceptions thrown from the controllers into error responses and adds no-cache headers to
 * response bodies. MSFException keeps its own HTTP status while any other exception becomes 400;
 * both handlers log the exception text and return it either as a JSON object or as a plain string,
 * chosen from the request path.
 */
package com.garleno.shared.msf.msfbridge.controller;

import com.garleno.shared.msf.msfbridge.exception.MSFException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.core.MethodParameter;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@ControllerAdvice
public class MyControllerAdvice implements ResponseBodyAdvice<Object>{
    /**
     * Spring picks this handler over the Exception one for MSFException and its subclasses, since
     * it is the closer match.
     */
    @ExceptionHandler(MSFException.class)
    @ResponseBody
    public ResponseEntity<Object> handleBadRequests(MSFException ex, HttpServletRequest request) {
        Logger logger = Logger.getLogger(this.getClass());
        logger.error(ex.toString());

        // Plain substring tests on the whole URI: a path such as /system/1/site/2/otp/verify gets
        // a body like {"error": "..."}, while the lease, resident, schedule and credential paths
        // get the bare string unless an id in the path contains one of these words.
        if (request.getRequestURI().contains("trail") || request.getRequestURI().contains("otp") || request.getRequestURI().contains("authenticate")) {
            Map<String, String> map = new HashMap<>();
            map.put("error", ex.toString());
            return new ResponseEntity<>(map, ex.getHttpStatus());
        }
        return new ResponseEntity<>(ex.toString(), ex.getHttpStatus());
    }

    @ExceptionHandler(Exception.class)
    @ResponseBody
    public ResponseEntity<Object> handleOtherRequests(Exception ex, HttpServletRequest request) {
        Logger logger = Logger.getLogger(this.getClass());
        logger.error(ex.toString());

        // Unlike the handler above, authenticate is not in this list, so a non-MSF exception on
        // such a path returns the plain string.
        if (request.getRequestURI().contains("trail") || request.getRequestURI().contains("otp")) {
            Map<String, String> map = new HashMap<>();
            map.put("error", ex.toString());
            return new ResponseEntity<>(map, HttpStatus.BAD_REQUEST);
        }
        return new ResponseEntity<>(ex.toString(), HttpStatus.BAD_REQUEST);
    }

    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        // Returning true applies beforeBodyWrite to every controller response body.
        return true;
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType, Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {
        // Together these three headers tell HTTP/1.1 caches, HTTP/1.0 caches and proxies not to
        // reuse the response; the body passes through unchanged.
        response.getHeaders().add("Cache-Control", "no-cache, no-store, must-revalidate");
        response.getHeaders().add("Pragma", "no-cache");
        response.getHeaders().add("Expires", "0");
        return body;
    }

}
