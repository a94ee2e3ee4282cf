package com.actionsoft.bpms.schedule;

/** Stand-in for the AWS platform's scheduled job: a Quartz job. */
public interface IJob extends org.quartz.Job {
}
