/*
 * Defines a one-step batch job that loads Schedule_Info.csv from the input folder, runs each
 * ScheduleDTO through ScheduleProcessor and writes the output through GenericWriter backed by the
 * autowired schedule DAO.
 */
package com.garleno.shared.msf.batch.config;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.ScheduleDTO;
import com.garleno.shared.msf.batch.processor.ScheduleProcessor;
import com.garleno.shared.msf.batch.reader.ScheduleReader;
import com.garleno.shared.msf.batch.writer.GenericWriter;

import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.launch.support.RunIdIncrementer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableBatchProcessing
public class ScheduleBatchConfig extends GenericBatchConfig
{

    @Autowired
    public GenericDAO<ScheduleDTO> dao;

    /**
     * The bean name is kept distinct from the sibling configs' job() beans; RunIdIncrementer lets
     * the same job be relaunched.
     */
    @Bean(name = "scheduleJobBean")
    public Job job()
    {
        return jobBuilderFactory.get("scheduleJob").incrementer(new RunIdIncrementer()).flow(stepSchedule()).end().build();
    }

    @Bean
    public Step stepSchedule()
    {
        // Chunks of 100 mean a 230-row file is written as 100, 100 and 30 items, each in its own
        // transaction.
        return stepBuilderFactory.get("stepSchedule").<ScheduleDTO, ScheduleDTO>chunk(100)
                                 .reader(new ScheduleReader().reader(baseFolder + "Schedule_Info.csv")).processor(new ScheduleProcessor())
                                 .writer(new GenericWriter<>(dao)).build();

    }
}
