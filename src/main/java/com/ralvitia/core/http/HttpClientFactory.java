package com.ralvitia.core.http;

import com.ralvitia.core.cm.Variable;
import com.ralvitia.core.http.support.HttpsClient;
import com.ralvitia.core.http.support.RetryHttpClient;
import com.ralvitia.core.http.support.SecurityHttpClient;
import com.ralvitia.core.http.support.SimpleHttpClient;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * HttpClientFactory用于获取HttpClient实例
 * 
 */
public abstract class HttpClientFactory
{
	/**
	 * 获取HttpClient实例
	 * 
	 * @param rootUri
	 * 			请求的根路径
	 * @return HttpClient
	 */
	public static HttpClient getHttpClient(String rootUri)
	{
		// Passes null verifier and socket factory; whether HTTPS is used is still decided from the
		// scheme of rootUri.
		return getHttpClient(rootUri, 
							null, 
							null);
	}
	//--------------------------------------------------------------------------
	/**
	 * 获取HttpClient实例，https时用HttpsClient进行包装
	 * 
	 * @param https
     *            确定是http还是https请求
	 * @param variable
	 * 			变量管理类
	 * @param rootUri
	 * 			请求的根路径
	 * @return HttpClient
	 */
	public static HttpClient getHttpClient(boolean https, 
                                            Variable variable, 
                                            String rootUri)
	{
		// Passes null verifier and socket factory; here the https flag, not rootUri, decides
		// whether the client is wrapped.
		return getHttpClient(https,
                                variable, 
                                rootUri, 
                                null,
                                null);
	}
	//--------------------------------------------------------------------------
	/**
	 * 获取HttpClient实例
	 * 
	 * @param rootUri
	 * 			请求的根路径
	 * @param hostnameVerifier
	 * 			https主机名校验器
	 * @param sslSocketFactory
	 * 			https SSLSocketFactory校验器
	 * @return HttpClient
	 */
	public static HttpClient getHttpClient(String rootUri, 
                                            HostnameVerifier hostnameVerifier, 
                                            SSLSocketFactory sslSocketFactory)
	{
		// The plain client is always built first; for https it is wrapped, never replaced.
		HttpClient client = new SimpleHttpClient(rootUri);
		return (rootUri != null && rootUri.trim().startsWith("https://") ? getHttpsClient(client, hostnameVerifier, sslSocketFactory) : client);
	}
	//--------------------------------------------------------------------------
	/**
	 * 获取HttpClient实例，https时用HttpsClient进行包装
	 * 
	 * @param https
     *            确定是http还是https请求
	 * @param variable
	 * 			变量管理类
	 * @param rootUri
	 * 			请求的根路径
	 * @param hostnameVerifier
	 * 			https主机名校验
	 * @param sslSocketFactory
	 * 			https SSLSocketFactory校验
	 * @return HttpClient
	 */
	public static HttpClient getHttpClient(boolean https, 
                                            Variable variable, 
                                            String rootUri, 
                                            HostnameVerifier hostnameVerifier, 
                                            SSLSocketFactory sslSocketFactory)
	{
		// Unlike the rootUri-only overloads, this one takes the Variable and hands it to the
		// client.
		HttpClient client = new SimpleHttpClient(variable, null);
		client.setRootUri(rootUri);
		return (https ? getHttpsClient(client, hostnameVerifier, sslSocketFactory) : client);
	}
	//--------------------------------------------------------------------------
	/**
	 * SecurityHttpClient实例获取
	 * 
	 * @param rootUri
	 * 			请求的根路径
	 * @param securityStrategy
	 * 			HttpClient的安全策略
	 * @return HttpClient
	 */
	public static HttpClient getSecurityHttpClient(String rootUri, 
                                                    SecurityStrategy securityStrategy)
	{
		// Same as getSecurityHttpClient with null verifier and socket factory; HTTPS is still
		// inferred from rootUri.
		return getSecurityHttpClient(rootUri, 
									securityStrategy, 
									null, 
									null);
	}
	//--------------------------------------------------------------------------
	/**
	 * 获取SecurityHttpClient实例，https时用HttpsClient进行包装
	 * 
	 * @param https
     *            确定是http还是https请求
	 * @param variable
	 * 			变量管理类
	 * @param rootUri
	 * 			请求的根路径
	 * @param securityStrategy
	 * 			HttpClient的安全策略
	 * @return HttpClient
	 */
	public static HttpClient getSecurityHttpClient(boolean https, 
                                                     Variable variable, 
                                                     String rootUri, 
                                                     SecurityStrategy securityStrategy)
	{
		// Null verifier and socket factory; the https flag decides the wrapping.
		return getSecurityHttpClient(https, 
										variable, 
										rootUri, 
										securityStrategy, 
										null, 
										null);
	}
	//--------------------------------------------------------------------------
	/**
	 * 获取SecurityHttpClient实例
	 * 
	 * @param rootUri
	 * 			请求的根路径
	 * @param securityStrategy
	 * 			HttpClient的安全策略
	 * @param hostnameVerifier
	 * 			https主机名校验器
	 * @param sslSocketFactory
	 * 			https SSLSocketFactory校验器
	 * @return HttpClient
	 */
	public static HttpClient getSecurityHttpClient(String rootUri, 
                                                    SecurityStrategy securityStrategy, 
                                                    HostnameVerifier hostnameVerifier, 
                                                    SSLSocketFactory sslSocketFactory)
	{
		// The strategy is handed to the client as given; this factory does not check it for null.
		HttpClient client = new SecurityHttpClient(rootUri, securityStrategy);
		return (rootUri != null && rootUri.trim().startsWith("https://") ? getHttpsClient(client, hostnameVerifier, sslSocketFactory) : client);
	}
	//--------------------------------------------------------------------------
	/**
	 * 获取SecurityHttpClient实例，https时用HttpsClient进行包装
	 * 
	 * @param https
     *            确定是http还是https请求
	 * @param variable
	 * 			变量管理类
	 * @param rootUri
	 * 			请求的根路径
	 * @param securityStrategy
	 * 			HttpClient的安全策略
	 * @param hostnameVerifier
	 * 			https主机名校验器
	 * @param sslSocketFactory
	 * 			https SSLSocketFactory校验器
	 * @return HttpClient
	 */
	public static HttpClient getSecurityHttpClient(boolean https, 
                                                    Variable variable, 
                                                    String rootUri, 
                                                    SecurityStrategy securityStrategy, 
                                                    HostnameVerifier hostnameVerifier, 
                                                    SSLSocketFactory sslSocketFactory)
	{
		// The flag decides the wrapping, so the scheme inside rootUri is not checked here.
		HttpClient client = new SecurityHttpClient(variable, null, securityStrategy);
		client.setRootUri(rootUri);
		return (https ? getHttpsClient(client, hostnameVerifier, sslSocketFactory) : client);
	}
	//--------------------------------------------------------------------------
	/**
	 * 获取HttpsClient实例
	 * 
	 * @param client
     *            被包装的客户端
	 * @return HttpClient
	 */
	public static HttpClient getHttpsClient(HttpClient client)
	{
		// Wraps with no verifier or socket factory; use the three-argument overload to supply
		// them.
		return new HttpsClient(client);
	}
	//--------------------------------------------------------------------------
	/**
	 * 获取HttpsClient实例
	 * 
	 * @param client
     *            被包装的客户端
	 * @param hostnameVerifier
	 * 			https主机名校验器
	 * @param sslSocketFactory
	 * 			https SSLSocketFactory校验器
	 * @return HttpClient
	 */
	public static HttpClient getHttpsClient(HttpClient client, 
                                                HostnameVerifier hostnameVerifier, 
                                                SSLSocketFactory sslSocketFactory)
	{
		// Any client can be wrapped, including one already made by this factory.
		return new HttpsClient(client, 
								hostnameVerifier, 
								sslSocketFactory);
	}
	//--------------------------------------------------------------------------
	/**
	 * 获取HttpClient实例
	 * 
	 * @param rootUri
	 * 			请求的根路径
	 * @param retry
	 * 			重试次数
	 * @param retrySleepTime
	 * 			重试间隔时间
	 * @return HttpClient
	 */
	public static HttpClient getRetryHttpClient(String rootUri, 
                                                    int retry, 
                                                    int retrySleepTime)
	{
		// The retry count and sleep time are passed through without range checks.
		return getRetryHttpClient(rootUri, 
				retry, 
				retrySleepTime, 
				null, 
				null);
	}
	//--------------------------------------------------------------------------
	/**
	 * 获取RetryHttpClient实例，对创建好的Client进行RetryClient包装
	 * 
	 * @param https
     *            确定是http还是https请求
	 * @param variable
	 * 			变量管理类
	 * @param rootUri
	 * 			请求的根路径
	 * @param retry
	 * 			重试次数
	 * @param retrySecondTime
	 * 			重试间隔时间
	 * @return HttpClient
	 */
	public static HttpClient getRetryHttpClient(boolean https, 
                                                        Variable variable, 
                                                        String rootUri, 
                                                        int retry, 
                                                        int retrySecondTime)
	{
		// The value named retrySecondTime fills the same slot as retrySleepTime in the other
		// overloads.
		return getRetryHttpClient(https, 
				variable, 
				rootUri, 
				retry, 
				retrySecondTime, 
				null, 
				null);
	}
	//--------------------------------------------------------------------------
	/**
	 * 获取HttpClient实例
	 * 
	 * @param rootUri
	 * 			请求的根路径
	 * @param retryCount
	 * 			重试次数
	 * @param retrySleepTime
	 * 			重试间隔时间
	 * @param hostnameVerifier
	 * 			https主机名校验器
	 * @param sslSocketFactory
	 * 			https SSLSocketFactory验证
	 * @return HttpClient
	 */
	public static HttpClient getRetryHttpClient(String rootUri, 
                                            int retryCount, 
                                            int retrySleepTime, 
                                            HostnameVerifier hostnameVerifier, 
                                            SSLSocketFactory sslSocketFactory)
	{
		// Layering order: the base client is built and HTTPS-wrapped if its rootUri needs it. Then
		// RetryHttpClient goes outermost, over the HttpsClient if there is one.
		return getRetryHttpClient(retryCount, 
				retrySleepTime, 
				getHttpClient(rootUri, 
								hostnameVerifier, 
								sslSocketFactory));
	}
	//--------------------------------------------------------------------------
	/**
	 * 获取RetryHttpClient实例
	 * 
	 * @param https
     *            确定是http还是https请求
	 * @param variable
	 * 			变量管理类
	 * @param rootUri
	 * 			请求的根路径
	 * @param retry
	 * 			重试次数
	 * @param retrySleepTime
	 * 			重试间隔时间
	 * @param hostnameVerifier
	 * 			https主机名校验器
	 * @param sslSocketFactory
	 * 			https 校验器
	 * @return HttpClient
	 */
	public static HttpClient getRetryHttpClient(boolean https, 
                                                        Variable variable, 
                                                        String rootUri, 
                                                        int retry, 
                                                        int retrySleepTime, 
                                                        HostnameVerifier hostnameVerifier, 
                                                        SSLSocketFactory sslSocketFactory)
	{
		// Same layering as above, but the explicit https flag decides the inner HTTPS wrapper.
		return getRetryHttpClient(retry, 
				retrySleepTime, 
				getHttpClient(https, 
								variable, 
								rootUri, 
								hostnameVerifier, 
								sslSocketFactory));
	}
	//--------------------------------------------------------------------------
	/**
	 * 获取RetryHttpClient实例， 对创建好的Client进行RetryClient包装
	 * 
	 * @param retryCount
	 * 			重试次数
	 * @param retrySleepTime
	 * 			重试间隔时间
	 * @param client
	 * 			被包装的客户端
	 * @return HttpClient
	 */
	public static HttpClient getRetryHttpClient(int retryCount, 
                                                    int retrySleepTime, 
                                                    HttpClient client)
	{
		// Accepts any HttpClient, so a SecurityHttpClient or HttpsClient from this factory can
		// also be given retries.
		return new RetryHttpClient(retryCount, 
				retrySleepTime, 
				client);
	}
}
