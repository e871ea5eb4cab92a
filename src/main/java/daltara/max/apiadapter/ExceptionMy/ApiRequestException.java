package daltara.max.apiadapter.ExceptionMy;

import retrofit2.Response;

/**
 * A request that the server answered without the expected result.
 */
public class ApiRequestException extends Exception {

    public ApiRequestException(Response<?> response) {
        super(response.code() + " " + response.message() + " " + response.raw().request().url());
    }
}
