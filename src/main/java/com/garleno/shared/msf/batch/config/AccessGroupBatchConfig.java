/*
 * Wires a one-step Spring Batch job that reads Access_Group_Info.csv from the shared input folder,
 * maps each row with AccessGroupProcessor and stores the output through GenericWriter over the DAO
 * matched by its generic type.
 */
package com.garleno.shared.msf.batch.config;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.AccessGroupDTO;
import com.garleno.shared.msf.batch.processor.AccessGroupProcessor;
import com.garleno.shared.msf.batch.reader.AccessGroupReader;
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
public class AccessGroupBatchConfig extends GenericBatchConfig
{
    @Autowired
    public GenericDAO<AccessGroupDTO> dao;

    /**
     * The explicit name keeps this job() apart from the same-named methods in the other batch
     * configs; the call to stepAccessGroup() goes through the configuration proxy and returns the
     * singleton step bean.
     */
    @Bean(name = "accessGroupJobBean")
    public Job job()
    {
        return jobBuilderFactory.get("accessGroupJob").incrementer(new RunIdIncrementer()).flow(stepAccessGroup()).end().build();
    }

    @Bean
    public Step stepAccessGroup()
    {
        // Input and output are both AccessGroupDTO, so the processor works on items without
        // changing their type; writes happen 100 items per chunk.
        return stepBuilderFactory.get("stepAccessGroup").<AccessGroupDTO, AccessGroupDTO>chunk(100)
                                 .reader(new AccessGroupReader().reader(baseFolder + "Access_Group_Info.csv")).processor(new AccessGroupProcessor())
                                 .writer(new GenericWriter<>(dao)).build();

    }
}
