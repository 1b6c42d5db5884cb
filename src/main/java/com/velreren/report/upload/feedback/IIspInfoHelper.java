package com.velreren.report.upload.feedback;

/**
 * An echo server for one kind of stream and the reading of its reply.
 */
public interface IIspInfoHelper {
    String getEchoUrl();

    EchoInfo parse(String body);
}
