package factory;

import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class InstanceFactoryTest {
    @Test
    public void constructorReferenceServesAsFactory() {
        InstanceFactory<StringBuilder> factory = StringBuilder::new;
        assertNotSame(factory.newInstance(), factory.newInstance());
    }
}
