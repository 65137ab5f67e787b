package service.request

/**
Base class for services that make http requests relative to a root URL.

     */
abstract class BaseService(var rootUrl: String)
