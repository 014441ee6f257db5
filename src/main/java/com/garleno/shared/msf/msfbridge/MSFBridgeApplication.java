/*
 * Starts the Spring application, either from main or inside a servlet container, and defines the
 * shared beans: two RestTemplates that differ only in which statuses their error handler passes, a
 * scheduler for one profile, and the Swagger documentation set. Each RestTemplate gets its own
 * HTTP client from buildHttpClient, which uses the default trust store and does not follow
 * redirects. Both start paths add the same spring.config.location property through getProps, while
 * the class annotations load the property file from the directory named by DSR_HOME.
 */
package com.garleno.shared.msf.msfbridge;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Properties;

import javax.net.ssl.SSLContext;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.ssl.SSLContexts;
import org.apache.log4j.Logger;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.boot.web.support.SpringBootServletInitializer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.concurrent.ConcurrentTaskScheduler;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * Component scanning covers every package under com.garleno.shared, which is how
 * AuthenticationManager is picked up; startup fails if DSR_HOME does not resolve or the file is
 * missing there.
 */
@SpringBootApplication
@ComponentScan("com.garleno.shared.*")
@EnableScheduling
@EnableSwagger2
@PropertySources(
		@PropertySource("file:${DSR_HOME}/msf-bridge.properties"))
public class MSFBridgeApplication extends SpringBootServletInitializer{

	private static final Logger logger = Logger.getLogger(MSFBridgeApplication.class);
	
	/**
	 * Main entry to application.
	 * 
	 * @param args
	 *            - The command line arguments.
	 */
	public static void main(String[] args) {
		SpringApplicationBuilder builder = new SpringApplicationBuilder(MSFBridgeApplication.class);
		// The properties from getProps are applied as defaults before run starts the context.
		builder.sources(MSFBridgeApplication.class).properties(getProps()).run(args);
	}

	/**
	 * Configures the application when deployed to a servlet container, so that
	 * the property file is also available there.
	 */
	@Override
	public SpringApplicationBuilder configure(SpringApplicationBuilder application) {
		return application.sources(MSFBridgeApplication.class).properties(getProps());
	}

	/**
	 * Returns a fresh Properties object on each call that holds only spring.config.location, so
	 * main and configure start with the same setting.
	 */
	private static Properties getProps() {
		Properties props = new Properties();
		props.put("spring.config.location", "msf-bridge.properties");
		return props;
	}
	
	/**
	 * General-purpose bean: hasError returns false only for 400 and 201, and because handleError
	 * does nothing, no status is ever thrown, so callers must read the status themselves. For
	 * example, a 404 is flagged as an error, handleError ignores it, and exchange still hands back
	 * the 404 response.
	 */
	@Bean(name = "reqRestTemplate")
	public RestTemplate restTemplate() throws GeneralSecurityException {
		RestTemplateBuilder builder = new RestTemplateBuilder();
		RestTemplate restTemplate = builder.requestFactory(
				new HttpComponentsClientHttpRequestFactory(buildHttpClient())
				).build();
		
		restTemplate.setErrorHandler(new ResponseErrorHandler() {
     
		  @Override
		  public boolean hasError(ClientHttpResponse response) throws IOException {
			  return !Arrays.asList(
					  HttpStatus.BAD_REQUEST, HttpStatus.CREATED
					  ).contains(response.getStatusCode());
		   }
 
		  @Override
		  public void handleError(ClientHttpResponse response) throws IOException {
	      //Do nothing, so that error statuses do not throw an exception
		  }
		});
		return restTemplate;
 	}
	
	/**
	 * Used only for authentication calls.
	 */
	@Bean(name = "authRestTemplate")
	public RestTemplate authRestTemplate() throws GeneralSecurityException {
		// Built the same way as reqRestTemplate with its own HTTP client; here 401 and 201 are the
		// statuses hasError passes, and again no status raises an exception.
		RestTemplateBuilder builder = new RestTemplateBuilder();
		RestTemplate restTemplate = builder.requestFactory(
				new HttpComponentsClientHttpRequestFactory(buildHttpClient())
				).build();

		restTemplate.setErrorHandler(new ResponseErrorHandler() {

			@Override
			public boolean hasError(ClientHttpResponse response) throws IOException {
				return !Arrays.asList(HttpStatus.UNAUTHORIZED, HttpStatus.CREATED)
						.contains(response.getStatusCode());
			}

			@Override
			public void handleError(ClientHttpResponse response) throws IOException {
				// Do nothing, so that error statuses do not throw an exception
			}
		});
		return restTemplate;
	}
	
	/**
	 * Created only when the vivaldi profile is active; ConcurrentTaskScheduler with no arguments
	 * runs tasks on a single-thread scheduled executor.
	 */
	@Bean
	@Profile("vivaldi")
	public TaskScheduler taskScheduler() {
		return new ConcurrentTaskScheduler();
	}

	/**
	 * Builds an HTTP client that does not follow redirects, as the
	 * authentication flow reads the redirect location itself.
	 */
	private HttpClient buildHttpClient() throws GeneralSecurityException {
		
		SSLContext sslContext = null;

		try {
			// A null trust store uses the default trusted certificates
			sslContext = SSLContexts.custom().loadTrustMaterial((KeyStore) null, null).build();
		} catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e) {
			// The failure is logged at fatal level and rethrown, so creating either RestTemplate
			// bean fails and the context does not start.
			logger.fatal("Failed to build SSL Context: " + e.getMessage());
			throw e;
		}

		SSLConnectionSocketFactory csf = new SSLConnectionSocketFactory(sslContext);

		return HttpClientBuilder.create().
				disableRedirectHandling()
				.setSSLSocketFactory(csf).build();
	}
	
	/**
	 * Publishes Swagger 2 documentation only for handlers in the controller package, including
	 * every path those handlers serve.
	 */
	@Bean
	public Docket documentApi() {
		return new Docket(DocumentationType.SWAGGER_2)
				.apiInfo(apiInfo())
				.select()
				.apis(RequestHandlerSelectors.basePackage("com.garleno.shared.msf.msfbridge.controller"))
				.paths(PathSelectors.any())
				.build();
	}
	
	/**
	 * Fixed title, description, contact and version shown in the generated documentation.
	 */
	private ApiInfo apiInfo() {
		return new ApiInfoBuilder().title("Vivaldi Web API")
				.description("an Example Corp web component for driving the Aperio Offline Locks")
				.contact("support@company.example")
				.version("0.5").build();
	}
}
